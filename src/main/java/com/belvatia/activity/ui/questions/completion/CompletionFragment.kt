/*
 * Shows a fill-in-the-blank question in a rich text view and forwards its user events to a
 * CompletionQuestionPresenter created in onViewCreated. The presenter calls back through the page
 * interface to set the stem, refill typed blanks and insert the analysis item, and onFirstAppear
 * asks it to restore any saved answer. Every view is looked up by id from the fragment's root at
 * each use, so these calls only work while that view exists.
 */
package com.belvatia.activity.ui.questions.completion

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.widget.CompletionView
import com.belvatia.activity.widget.ObservableScrollView
import com.belvatia.activity.widget.question.QuestionItemFactory
import com.belvatia.activity.widget.richtext.RichTextView

class CompletionFragment : BaseQuestionFragment(), CompletionPageView {

    override fun getScrollView(): ObservableScrollView? {
        return view?.findViewById(R.id.course_scroll_view_completion)
    }

    override fun showDebugId(id: String) {
        requireView().findViewById<TextView>(R.id.debug_id).text = id
        requireView().findViewById<TextView>(R.id.debug_id).visibility = View.VISIBLE
    }

    override fun collectAnswers() {
        // Blanks are activated before they are read, then their results and whether every blank is
        // filled go to the presenter as its correct flag.
        requireView().findViewById<RichTextView>(R.id.rtv_question).activateCompletionViews()
        presenter?.submitAnswers(requireView().findViewById<RichTextView>(R.id.rtv_question).getUserResults(), requireView().findViewById<RichTextView>(R.id.rtv_question).isAllCompleted())
        onPageReset()
    }

    override fun pauseRichText() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.stopAudioAnimation()
    }

    override fun resumeRichText() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.startAudioAnimation()
    }

    override fun playRichText() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.clickAudio()
    }

    override fun nextQuestion() {
        presenter?.onNextClicked()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        requireView().findViewById<RichTextView>(R.id.rtv_question).release()
    }

    private var presenter: CompletionPresenter? = null

    override fun onFirstAppear() {
        presenter?.restoreAnswer()
    }

    override fun onInvisible() {
        // onHidden comes before pause, so an exam page whose keyboard was shown hands its typed
        // blanks to the presenter while leaving.
        super.onInvisible()
        presenter?.onHidden()
        presenter?.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        presenter = CompletionQuestionPresenter(context, this)
        presenter?.start()
    }

    /** The page looks its views up where it uses them, so none is kept or set here before the presenter starts. */
    private fun initViews(view: View) {}

    override fun notifyParentComplete() {
        parent?.onNextPage()
    }

    override fun setupQuestion(question: NewQuestionListBean.Question, isLast: Boolean, log: QLogBean?) {
        // The stem gets an audio marker only when the question has a non-empty stem audio, and
        // tapping it goes to the presenter.
        requireView().findViewById<RichTextView>(R.id.rtv_question).setText(question.correctStem, !question.stemAudio.isNullOrEmpty(), true)
        requireView().findViewById<RichTextView>(R.id.rtv_question).setAudioClickListener(View.OnClickListener { presenter?.onClickQuestionAudio() })
        requireView().findViewById<RichTextView>(R.id.rtv_question).setKeyboardListener(object : CompletionView.OnKeyboardListener {
            override fun onVisibilityChanged(visible: Boolean) {
                // Only the keyboard appearing is reported; the presenter remembers it so an exam
                // page left afterwards still collects its answers.
                if (visible) {
                    presenter?.onKeyboardShown()
                    onPageReset()
                }
            }

        })
        bindQuestion(question)
        clearAnswerState()
        onContentReady()
        showContent()
    }

    override fun updateProgress(progress: Int) {
        // The presenter passes its answer mode here, 0 in exams and 1 otherwise, and the rich text
        // view takes it as its mode.
        requireView().findViewById<RichTextView>(R.id.rtv_question).mode = progress
    }

    override fun restoreAnswer(
        question: NewQuestionListBean.Question,
        log: QLogBean,
        userAnswers: List<CompletionView.CompletionBean>,
        isLast: Boolean
    ) {
        onPageReset()
        // Only the typed blanks are refilled here; the analysis item comes separately through
        // setupChoices.
        requireView().findViewById<RichTextView>(R.id.rtv_question).setUserResults(userAnswers)
    }

    override fun setupChoices(
        question: NewQuestionListBean.Question,
        answers: List<CompletionView.CompletionBean>?,
        mode: Int
    ) {
        // An earlier analysis item is removed first, so calling this again replaces the item
        // instead of stacking a second one.
        if (questionItem != null) requireView().findViewById<LinearLayout>(R.id.ll_question_container).removeView(questionItem!!.view)
        questionItem = QuestionItemFactory.createCompletionItem(requireView().findViewById<LinearLayout>(R.id.ll_question_container),
            question,
            mode,
            answers,
            View.OnClickListener { presenter?.onClickAnalysisAudio() },
            mode != 1)
        requireView().findViewById<LinearLayout>(R.id.ll_question_container).addView(questionItem!!.view)
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_completion
    }

    companion object {
        fun newInstance(question: NewQuestionListBean.Question, log: QLogBean?, isLast: Boolean, mode: Int?): CompletionFragment {
            val fragment = CompletionFragment()
            val args = Bundle()
            args.putParcelable("question", question)
            args.putParcelable("log", log)
            args.putBoolean("last", isLast)
            // A null mode leaves the "mode" key out of the arguments instead of storing a default.
            if (mode != null) {
                args.putInt("mode", mode)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
