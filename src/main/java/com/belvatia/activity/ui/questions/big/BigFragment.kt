/*
 * Fragment for a question the learner grades themselves. It shows the stem with optional audio and
 * hides the answer behind a notice. The host's next button runs nextQuestion, which tells the
 * presenter to reveal the answer. The right and wrong buttons then submit the learner's own
 * verdict. The presenter is created in onViewCreated, restores saved state on first appearance,
 * pauses when the fragment is hidden and stops in onDestroyView.
 */
package com.belvatia.activity.ui.questions.big

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.widget.ObservableScrollView
import com.belvatia.activity.widget.question.BigAnswerItem
import com.belvatia.activity.widget.question.QuestionItemFactory
import kotlinx.android.synthetic.main.fragment_question_big.*

class BigFragment: BaseQuestionFragment(), BigQuestionView {

    // Null until onViewCreated, and every call goes through a safe call, so events that arrive
    // earlier are dropped.
    private var presenter: BigQuestionPresenter? = null

    override fun provideLayout() = R.layout.fragment_question_big

    override fun getScrollView(): ObservableScrollView? = course_scroll_view_big

    // The first press reveals the answer; after that, a press asks the parent for the next page.
    override fun nextQuestion() {
        presenter?.onActionClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each self-grade button submits its verdict to the presenter and then calls onPageReset.
        sb_right.setOnClickListener {
            presenter?.submitAnswer(true)
            onPageReset()
        }
        sb_wrong.setOnClickListener {
            presenter?.submitAnswer(false)
            onPageReset()
        }
        // Created after the listeners are attached, and started only once the views exist.
        presenter = BigQuestionPresenterImpl(context, this)
        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        // The stem view is released after the presenter stops.
        rtv_question.release()
    }

    override fun notifyParentDone() {
        getParent()?.onNextPage()
    }

    override fun pauseRichText() {
        rtv_question?.stopAudioAnimation()
    }

    override fun resumeRichText() {
        rtv_question?.startAudioAnimation()
    }

    override fun playRichText() {
        rtv_question?.clickAudio()
    }

    override fun onFirstAppear() {
        presenter?.restoreAnswer()
    }

    override fun onInvisible() {
        super.onInvisible()
        presenter?.pause()
    }

    override fun setupQuestion(question: NewQuestionListBean.Question, last: Boolean, log: QLogBean?) {
        // The second argument is true only when stemAudio is non-null and non-empty.
        rtv_question.setText(question.stem, !question.stemAudio.isNullOrEmpty(), true)
        rtv_question.setAudioClickListener(View.OnClickListener { presenter?.onClickQuestionAudio() })
        showNotice()
        bindQuestion(question)
        // This is the label shown before the answer is revealed; the presenter later replaces it
        // with a finish or next label.
        setButtonText("核对答案")
        onPageReset()
        onContentReady()
        showContent()
    }

    override fun restoreAnswer(question: NewQuestionListBean.Question, log: QLogBean, wrong: List<String>, correct: Boolean) {
        // The wrong and correct arguments are ignored; the logged status is used as the display
        // mode.
        setupChoices(question, wrong, log.status)
    }

    // Any previous item is removed before a new one is added, so repeated calls do not stack
    // views.
    override fun setupChoices(question: NewQuestionListBean.Question, wrong: List<String>?, mode: Int) {
        if (getQuestionItem() != null) {
            ll_question_container.removeView(getQuestionItem()!!.view)
        }
        // The last argument is false only for mode 1. For example, revealAnswer passes mode 2, so
        // it gets true.
        setQuestionItem(QuestionItemFactory.createChoiceItem(ll_question_container, question, mode, View.OnClickListener {
            presenter?.onClickAnalysisAudio()
        }, mode != 1))
        ll_question_container.addView(getQuestionItem()!!.view)
    }

    // This question type shows no progress.
    override fun updateProgress(progress: Int) {
    }

    override fun showDebugId(s: String) {
        debug_id?.text = s
        debug_id?.visibility = View.VISIBLE
    }

    override fun showChoices() {
        ll_big_choices_container.visibility = View.VISIBLE
    }

    override fun hideChoices() {
        ll_big_choices_container.visibility = View.GONE
    }

    fun showNotice() {
        tv_big_notice.visibility = View.VISIBLE
    }

    override fun hideNotice() {
        tv_big_notice.visibility = View.GONE
    }

    // Only a BigAnswerItem takes the status; the safe cast skips any other item type, or none at
    // all.
    override fun selectChoice(status: Int) {
        (getQuestionItem() as? BigAnswerItem)?.setAnswerStatusAndRefresh(status)
    }

    companion object Factory {

        /**
         * When mode is null the "mode" key is left out of the bundle entirely.
         */
        fun newInstance(question: NewQuestionListBean.Question, log: QLogBean?, last: Boolean, mode: Int?) = BigFragment().also {
            it.arguments = Bundle().apply {
                this.putParcelable("question", question)
                this.putParcelable("log", log)
                this.putBoolean("last", last)
                mode?.let { m ->
                    this.putInt("mode", m)
                }
            }
        }
    }
}
