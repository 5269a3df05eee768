/*
 * Shows one multiple-choice question: the stem goes into a RichTextView, the options into an
 * ExerciseChoicePanel, and an item built by QuestionItemFactory into ll_question_container.
 * onViewCreated creates a ChoicePresenterImpl and starts it. The presenter then drives this
 * fragment through ChoiceView methods such as applyMode, restoreAnswer and setupChoices. A chosen
 * option comes back through the panel's AnswerCallback, onAnswered, into the presenter's
 * submitAnswer. Views are looked up by id on each call, so every method using view!! needs the
 * fragment's view to exist.
 */
package com.belvatia.activity.ui.questions.choice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean.Question
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.widget.ObservableScrollView
import com.belvatia.activity.widget.exercisechoice.ExerciseChoicePanel
import com.belvatia.activity.widget.question.QuestionItemFactory
import com.belvatia.activity.widget.richtext.RichTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ChoiceFragment : BaseQuestionFragment(), ChoiceView, ExerciseChoicePanel.AnswerCallback {

    /**
     * Returns null while no view exists, because the lookup goes through the nullable view.
     */
    override fun getScrollView(): ObservableScrollView? = view?.findViewById(R.id.course_scroll_view_choice)

    companion object {
        fun newInstance(
            question: Question,
            log: QLogBean?,
            isLast: Boolean,
            mode: Int?
        ): ChoiceFragment {
            return ChoiceFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("question", question)
                    putParcelable("log", log)
                    putBoolean("last", isLast)
                    // mode is written only when non-null, so a null mode leaves the key out of the
                    // Bundle instead of storing a default.
                    mode?.let { putInt("mode", it) }
                }
            }
        }
    }

    /**
     * Writes the id into the debug_id label and makes it visible; both steps do nothing when there
     * is no view.
     */
    override fun showDebugId(id:String) {
        view?.findViewById<TextView>(R.id.debug_id)?.text = id
        view?.findViewById<TextView>(R.id.debug_id)?.visibility = View.VISIBLE
    }

    /**
     * Null until onViewCreated assigns it; every use goes through a safe call.
     */
    private var presenter: ChoicePresenter? = null

    override fun provideLayout() = R.layout.ques_f_choices
    /**
     * Starts the stem's audio animation; does nothing when there is no view.
     */
    override fun resetQuestion() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.startAudioAnimation()
    }

    override fun showAnswer() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.stopAudioAnimation()
    }

    override fun clearQuestion() {
        view?.findViewById<RichTextView>(R.id.rtv_question)?.clickAudio()
    }

    override fun requestNext() {
        parent?.onNextPage()
    }

    override fun restoreAnswer(
        question: Question,
        log: QLogBean,
        userAnswers: List<String>,
        isLastQuestion: Boolean
    ) {
        // Passes null where setupQuestion passes this, so this fragment is not registered as the
        // restored panel's answer callback; the page is reset afterwards.
        view!!.findViewById<ExerciseChoicePanel>(R.id.ecp_choices).setQuestion(
            question,
            null,
            log
        )
        onPageReset()
    }

    /**
     * Stops the presenter first, then releases the stem view and clears the option panel.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        view!!.findViewById<RichTextView>(R.id.rtv_question).release()
        view!!.findViewById<ExerciseChoicePanel>(R.id.ecp_choices).clearChoices()
    }

    override fun onFirstAppear() {
        presenter?.restoreAnswer()
    }

    override fun onInvisible() {
        super.onInvisible()
        presenter?.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is built only after the base class has handled the new view, and it
        // receives a context that may be null.
        presenter = ChoicePresenterImpl(context, this)
        presenter?.start()
    }

    override fun setupQuestion(
        question: Question,
        isLastQuestion: Boolean,
        questionLog: QLogBean?
    ) {
        // The second flag is true only when stemAudio is non-empty, so null or "" gives false; the
        // third flag is always true.
        view!!.findViewById<RichTextView>(R.id.rtv_question)
            .setText(question.stem, !question.stemAudio.isNullOrEmpty(), true)

        // Each tap on the stem audio goes to the presenter first and is then reported to Sensors
        // Data auto-tracking.
        view!!.findViewById<RichTextView>(R.id.rtv_question).setAudioClickListener(View.OnClickListener { view ->
            presenter?.onClickQuestionAudio()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })

        // Registers this fragment as the panel's AnswerCallback, so a chosen option arrives in
        // onAnswered.
        view!!.findViewById<ExerciseChoicePanel>(R.id.ecp_choices).setQuestion(
            question,
            this,
            questionLog
        )
        bindQuestion(question)
        onContentReady()
        clearAnswerState()
        showContent()
    }

    /**
     * ChoicePresenterImpl calls this at the start of its restoreAnswer, so the panel has its mode
     * before any logged answer is redrawn.
     */
    override fun applyMode(mode: Int) {
        view!!.findViewById<ExerciseChoicePanel>(R.id.ecp_choices).mode = mode
    }

    /**
     * Hands the choice to the presenter before resetting the page; in exam mode the presenter only
     * records it.
     */
    override fun onAnswered(option: String, isCorrect: Boolean) {
        presenter?.submitAnswer(option, isCorrect)
        onPageReset()
    }

    /**
     * Replaces rather than stacks: any existing question item is removed from
     * ll_question_container before a new one is created and added. Only the first entry of list is
     * used, with "" when list is null. ChoicePresenterImpl passes 1 for a correct answer, 0 for a
     * wrong one, or the logged status. The last argument, qType != 1, is therefore false for a
     * correct answer; for example, status 0 gives true.
     */
    override fun setupChoices(question: Question, list: List<String>?, qType: Int) {
        getQuestionItem()?.let {
            view!!.findViewById<LinearLayout>(R.id.ll_question_container).removeView(getQuestionItem()!!.view)
        }
        setQuestionItem(
                QuestionItemFactory.createInputItem(
                        view!!.findViewById<LinearLayout>(R.id.ll_question_container),
                        question,
                        qType,
                        list?.get(0) ?: "",
                        View.OnClickListener { view ->
                            presenter?.onClickAnalysisAudio()
                            SensorsDataAutoTrackHelper.trackViewOnClick(view)
                        },
                        qType != 1
                )
        )
        view!!.findViewById<LinearLayout>(R.id.ll_question_container).addView(getQuestionItem()!!.view)
    }
}
