/*
 * Shows one click-set question whose stem, audio, scroll view and answer input all live in a
 * single ClickSetPanel. onViewCreated creates a ClickSetQuestionPresenter and starts it.
 * setupQuestion wires the panel's two audio listeners and its CompleteListener, so a finished
 * answer goes to onClickSetCompleted and then resets the page. The ClickSetView methods forward to
 * the panel: for example, hidePanel submits its answers and revealCorrect starts result playback.
 */
package com.belvatia.activity.ui.questions.clickset

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean.Question
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.questions.base.BaseQuestionFragment
import com.belvatia.activity.widget.ObservableScrollView
import com.belvatia.activity.widget.clicksetpanel.ClickSetPanel
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ClickSetFragment : BaseQuestionFragment(), ClickSetView {

    /**
     * Unlike the choice screen, this needs the view to exist, because view!! throws otherwise; the
     * scroll view is taken from inside the panel.
     */
    override fun getScrollView(): ObservableScrollView? {
        return view!!.findViewById<ClickSetPanel>(R.id.csp_panel).getScrollView()
    }

    companion object {
        fun newInstance(
            question: Question,
            log: QLogBean?,
            isLast: Boolean,
            mode: Int?
        ): ClickSetFragment {
            return ClickSetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("question", question)
                    putParcelable("log", log)
                    putBoolean("last", isLast)
                    // A null mode leaves the mode key out of the Bundle.
                    mode?.let { putInt("mode", it) }
                }
            }
        }
    }

    /**
     * Assigned in onViewCreated; every use is a safe call.
     */
    private var presenter: ClickSetPresenter? = null

    override fun provideLayout() = R.layout.ques_f_panel

    /**
     * The debug id is shown as the panel's hint text rather than in a separate label.
     */
    override fun showDebugId(id: String) {
        view!!.findViewById<ClickSetPanel>(R.id.csp_panel).setHintText(id)
    }

    override fun resetQuestion() {
        view?.findViewById<ClickSetPanel>(R.id.csp_panel)?.startAudioAnimation()
    }

    override fun showAnswer() {
        view?.findViewById<ClickSetPanel>(R.id.csp_panel)?.stopAudioAnimation()
    }

    override fun hidePanel() {
        view?.findViewById<ClickSetPanel>(R.id.csp_panel)?.submitAnswers()
    }

    override fun clearQuestion() {
        view?.findViewById<ClickSetPanel>(R.id.csp_panel)?.playAudio()
    }

    override fun requestNext() {
        parent?.onNextPage()
    }

    override fun revealCorrect() {
        view?.findViewById<ClickSetPanel>(R.id.csp_panel)?.startResultPlayback()
    }

    override fun restoreAnswer(
        question: Question,
        log: QLogBean,
        userAnswers: List<String>,
        isLastQuestion: Boolean
    ) {
        // Resets the page before the panel receives the user answers, which is the reverse of the
        // choice screen's order.
        onPageReset()
        view!!.findViewById<ClickSetPanel>(R.id.csp_panel).setUserAnswer(userAnswers)
    }

    /**
     * Stops the presenter, then releases the panel; both calls tolerate a missing presenter or
     * view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.stop()
        view?.findViewById<ClickSetPanel>(R.id.csp_panel)?.release()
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
        // The presenter receives a context that may be null.
        presenter = ClickSetQuestionPresenter(context, this)
        presenter?.start()
    }

    override fun setupQuestion(
        question: Question,
        isLastQuestion: Boolean,
        questionLog: QLogBean?
    ) {
        // The first listener serves the stem audio and the second the analysis audio; each
        // forwards to the presenter and then reports the click to Sensors Data.
        view!!.findViewById<ClickSetPanel>(R.id.csp_panel).setQuestion(
            question,
            View.OnClickListener { view ->
                presenter?.onClickQuestionAudio()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            },
            View.OnClickListener { view ->
                presenter?.onClickAnalysisAudio()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        )

        // Once the panel is finished, it reports correctness and the user's entries; the presenter
        // receives them before the page is reset.
        view!!.findViewById<ClickSetPanel>(R.id.csp_panel).setCompleteListener(object: ClickSetPanel.CompleteListener{
            override fun onComplete(isCorrect: Boolean, userResult: List<String>) {
                presenter?.onClickSetCompleted(isCorrect, userResult)
                onPageReset()
            }
        })

        bindQuestion(question)
        onContentReady()
        showContent()
    }

    override fun applyMode(mode: Int) {
        view!!.findViewById<ClickSetPanel>(R.id.csp_panel).setMode(mode)
    }

    /**
     * Left empty: unlike ChoiceFragment.setupChoices, no item is added to a container here.
     */
    override fun setupChoices(question: Question, list: List<String>?, qType: Int) {
        //do nothing
    }
}
