package com.belvatia.activity.ui.exercise.base

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exam.ExamFragment
import com.belvatia.activity.ui.exercise.ExerciseFragment
import com.belvatia.activity.ui.questions.base.QuestionView
import com.belvatia.activity.ui.questions.big.BigFragment
import com.belvatia.activity.ui.questions.choice.ChoiceFragment
import com.belvatia.activity.ui.questions.clickset.ClickSetFragment
import com.belvatia.activity.ui.questions.completion.CompletionFragment
import com.belvatia.activity.ui.questions.linkline.LinkLineFragment
import com.belvatia.activity.ui.sketch.SketchManager
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.keyboard.KeyboardUtils

/**
 * Hosts one question child fragment in flContainer. Answers go to presenter P, which reports
 * progress to container C.
 */
abstract class BaseExerciseFragment<C: ProgressView, P: ExercisePresenter<C>>: BaseFragment(), ExerciseCallback {

    private var presenter: P? = null
    private var container: C? = null
    private var questionFragment: QuestionView<*>?=null

    override fun onCollectChanged() {
        requireView().findViewById<ImageView>(R.id.collectIv).setImageResource(2131558960)
    }
    fun showNormalLayout()
    {
        requireView().findViewById<LinearLayout>(R.id.scratchLl).visibility=View.GONE

    }
    fun showScratchLayout()
    {
        requireView().findViewById<LinearLayout>(R.id.scratchLl).visibility=View.VISIBLE

    }

    protected fun getCurrentView(): C? =container

    protected fun getPresenter(): P? = presenter

    protected fun getQuestionFragment():QuestionView<*>?= questionFragment

    override fun provideLayout(): Int = 2131493156

    override fun onPageReset() {
        requireView().findViewById<XXBButton>(R.id.next).enable = true
    }

    override fun onRetry() {
        requireView().findViewById<ConstraintLayout>(R.id.bottomFl).visibility = View.GONE
    }

    protected fun setPresenter(newPresenter: P?) {
        this.presenter = newPresenter
    }

    fun showAnswerFeedback(isCorrect: Boolean) {
        requireView().findViewById<ImageView>(R.id.iv_star).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_star).setImageResource(if (isCorrect) 2131559079 else 2131559083)
        requireView().findViewById<ImageView>(R.id.iv_star).startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.exercise_star_feedback
            )
        )
        requireView().findViewById<ImageView>(R.id.iv_star).visibility = View.INVISIBLE
    }

    override fun onError(content: String) {
        requireView().findViewById<XXBButton>(R.id.next).text = content
    }

    override fun onFirstAppear() {
        presenter?.begin()
    }

    override fun onPause() {
        super.onPause()
        // Only ExerciseFragment (key 6) and ExamFragment (key 7) are timed. Other subclasses are
        // not. Each stop here pairs with the start in onResume.
        when (this){
            is ExerciseFragment->SyncTimeHelper.singleton.stop(6)
            is ExamFragment->SyncTimeHelper.singleton.stop(7)
        }
    }

    override fun onResume() {
        super.onResume()
        when (this){
            is ExerciseFragment->SyncTimeHelper.singleton.start(6)
            is ExamFragment->SyncTimeHelper.singleton.start(7)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A disabled button only toasts. An enabled one clears the sketch and asks the current
        // question to advance, and does nothing if no question is shown.
        requireView().findViewById<XXBButton>(R.id.next).apply {
            setDisableClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    toast("请完成答题～")
                }
            })

            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    //点击下一题的时候，把这一题的演算纸
                    //清空草稿
                    SketchManager.clear()
                    getQuestionFragment()?.nextQuestion()

                }
            })
        }
        requireView().findViewById<LinearLayout>(R.id.collectLl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                getPresenter()?.onClickCollect()
            }
        })
        //草稿功能
        requireView().findViewById<LinearLayout>(R.id.scratchLl).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                activity?.apply {

                    var delay=0L
                    // The keyboard is closed first, and the sketch launch waits 300 ms so it opens
                    // after the keyboard is gone.
                    if (KeyboardUtils.isKeyboardShowing(this)){
                        com.belvatia.activity.utils.keyboard.KeyboardUtils.hideKeyboard(this)
                        delay=300L
                    }else{
                        delay=0L
                    }
                    Handler().postDelayed(SketchLaunchRunnable(this),delay)
                }
            }
        })
    }

    override fun onNextPage() {
        presenter?.showNextQuestion()

    }

    override fun onPreviousPage() {
        // Next stays disabled until a later reset or event re-enables it, for example onPageReset.
        requireView().findViewById<XXBButton>(R.id.next).enable = false


    }

    fun refreshView()
    {
        (activity as? BaseActivity)?.judgeQuestionCollectAlertVisibility()
        //调用未关注的按钮显示
    }

    override fun onFinish() {
        requireView().findViewById<ConstraintLayout>(R.id.bottomFl).visibility = View.VISIBLE
    }

    override fun onLoadingComplete() {
        requireView().findViewById<ImageView>(R.id.collectIv).setImageResource(2131558961)
    }

    override fun onAnswerSubmitted(id: Int, correct: Boolean, answer: String) {
        presenter?.onAnswered(id, correct, answer)
    }

    fun showQuestion(question: NewQuestionListBean.Question, log: QLogBean?, showAnswer: Boolean, index: Int):Boolean {
        val fragment: BaseFragment? = createQuestionFragment(question, log, showAnswer, index)

        if (fragment != null) {
            // Set before the commit. A fragment that is not a QuestionView leaves this null, and
            // the next button then does nothing.
            questionFragment=fragment as? QuestionView<*>
            try {
                // Allows the swap after the state has been saved. If the commit throws, false is
                // returned, but questionFragment already points at the new fragment.
                childFragmentManager.beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss()
            }catch (e:Exception)
            {
                return false
            }
            return true
        }
        return false

    }

    private fun createQuestionFragment(question: NewQuestionListBean.Question, log: QLogBean?, showAnswer: Boolean, index: Int): BaseFragment?{
        // Types 1 and 5 both use ChoiceFragment. Any other type yields null, and showQuestion then
        // returns false.
        return when (question.type) {
            2 -> CompletionFragment.newInstance(question, log, showAnswer, index)
            3 -> LinkLineFragment.newInstance(question, log, showAnswer, index)
            1 -> ChoiceFragment.newInstance(question, log, showAnswer, index)
            5 ->ChoiceFragment.newInstance(question, log, showAnswer, index)
            13 ->BigFragment.newInstance(question, log, showAnswer, index)
            4 -> ClickSetFragment.newInstance(question, log, showAnswer, index)
            else -> null
        }
    }

    /**
     * The container is forwarded only if a presenter already exists. Otherwise the subclass must
     * pass it on once it creates one, as ExerciseFragment does.
     */
    fun setListener(c: C) {
        container = c
        container?.let {listener ->
            presenter?.setListener(listener)
        }
    }
}
