package com.belvatia.activity.ui.exercise

import android.os.Bundle
import android.view.View

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.ModuleContent
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exercise.base.BaseExerciseFragment
import com.umeng.analytics.MobclickAgent

/**
 * Exercise page shown inside ExerciseModule. Questions, logs and flags travel in the arguments
 * bundle, so the fragment can be rebuilt from them.
 */
class ExerciseFragment : BaseExerciseFragment<ProgressView, ExerciseView>(), ExerciseFragmentView, ModuleContent,
    com.belvatia.activity.ui.base.ExerciseView {

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Practice")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Practice")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is created here rather than earlier, so a container set through
        // setListener before this point is stored only. It is forwarded below.
        setPresenter(ExercisePresenter(context, this))
        getPresenter()?.start()
        getCurrentView()?.let {
            getPresenter()?.setListener(it)
        }
    }

    override fun refresh() {
        getPresenter()?.reset()
    }

    companion object Factory {

        fun newInstance(questions: ArrayList<NewQuestionListBean.Question>,
                        logs: ArrayList<QLogBean>?,
                        lastPage: Boolean? = true,
                        scratch: Boolean = false): ExerciseFragment {
            return ExerciseFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("questions", questions)
                    putParcelableArrayList("logs", logs)
                    // A null lastPage is stored as true, the same as the default.
                    putBoolean("last_page", lastPage?:true)
                    putBoolean("scratch", scratch)
                }
            }
        }

    }

}
