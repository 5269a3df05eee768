/*
 * Hosts the practice run of a question set. onViewCreated builds an ExercisePresenter bound to
 * this fragment, starts it, and passes it any ProgressView listener set earlier. Progress and
 * results then go from the presenter to that ProgressView. setCallback adapts an IExerciseCallback
 * into one. Review and refresh both reset the presenter. newInstance packs the questions, logs and
 * flags into the arguments bundle.
 */
package com.belvatia.activity.ui.exercise

import android.os.Bundle
import android.view.View

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.IExerciseBehavior
import com.belvatia.activity.ui.base.IExerciseCallback
import com.belvatia.activity.ui.base.ModuleContent
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exercise.base.BaseExerciseFragment
import com.umeng.analytics.MobclickAgent

class ExerciseFragment : BaseExerciseFragment<ProgressView, ExerciseView>(), ExerciseFragmentView, ModuleContent,
    com.belvatia.activity.ui.base.ExerciseView, IExerciseBehavior {

    /** The older hosts take the progress and the result (score, total, right count, logs) as an IExerciseCallback. */
    override fun setCallback(callback: IExerciseCallback) = setListener(object : ProgressView {
        // This adapter ignores enable changes, so hosts using setCallback get no per-item
        // enabling.
        override fun setEnabledAt(position: Int, enabled: Boolean) {}
        override fun updateProgress(currentProgress: Int, total: Int) = callback.setTitle(currentProgress, total)
        // Logs are copied into a new MutableList; null logs stay null.
        override fun showResult(score: Int, total: Int, right: Int, logs: List<QLogBean>?) =
            callback.onCompleted(score, total, right, logs?.toMutableList())
    })

    /** Review: the questions again, with the answers given. */
    override fun showReview() = refresh()

    override fun onPause() {
        super.onPause()
        // Paired with onPageStart in onResume under the same page name, so each visible span is
        // closed.
        MobclickAgent.onPageEnd("Practice")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("Practice")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setPresenter(ExercisePresenter(context, this))
        getPresenter()?.start()
        getCurrentView()?.let {
            getPresenter()?.setListener(it)
        }
    }

    override fun refresh() {
        // Does nothing before onViewCreated, while the presenter is still null.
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
                    // Both a null and the default lastPage are stored as true.
                    putBoolean("last_page", lastPage?:true)
                    putBoolean("scratch", scratch)
                }
            }
        }

    }

}
