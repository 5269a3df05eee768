/*
 * Shows one PK question and routes the player's answer. On view creation it builds a
 * PkQuestionPresenterImpl, which reads the question from this fragment's arguments and calls back
 * showStem and showChoices. A tap on an option goes from the choice panel to the parent fragment's
 * PkAnswerListener.recordAnswer and to the presenter, while submitAnswer selects the option on the
 * panel and reports the submission to the presenter. Once the presenter has seen both a choice and
 * a submission, notifyAnswerReady passes onTimeUp to the parent. The fragment must be built with
 * newInstance so that the question is in its arguments.
 */
package com.belvatia.activity.ui.pk.stage.single

import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.transition.TransitionManager
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.pk.stage.answer.PkAnswerListener
import com.belvatia.activity.widget.choice.PkChoicePanel
import com.belvatia.activity.widget.choice.PkChoiceView
import kotlinx.android.synthetic.main.fragment_pk_question.*

class PkQuestionFragment : BaseFragment(), PkQuestionView, PkQuestionCallback {
    private var answerCallback: PkAnswerListener? = null
    private var presenter: PkQuestionPresenter? = null

    override fun baseMode(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_pk_question
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val parent = parentFragment
        // The safe cast leaves answerCallback null when the parent fragment does not implement
        // PkAnswerListener, and then recordAnswer and onTimeUp are skipped without error.
        answerCallback = parent as? PkAnswerListener
        // The presenter is created here because start immediately calls showStem and showChoices,
        // and those touch views that exist only after onCreateView.
        presenter = PkQuestionPresenterImpl(context, this)

        presenter?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This stops the shared RxExoAudio player and clears its listeners, so playback and
        // callbacks do not outlive this view.
        presenter?.stop()
        stem.release()
    }

    override fun clearChoices() {
        choicePanel?.bounceSelected()
    }

    override fun submitAnswer(answer: String?, autoSelect: Boolean) {
        submitChoice(answer)
    }

    override fun showAnswerHint(answer: String) {
        TransitionManager.beginDelayedTransition(contentLl)
        // Looked up directly instead of through the view cache, since the stub leaves the hierarchy once inflated
        view!!.findViewById<ViewStub>(R.id.answerHintStub)?.inflate()
        // The answer letter passed in by the presenter is inserted into the hint text.
        pkAnswerHintTv?.text = "提示：该题目正确答案选${answer}"
    }

    override fun notifyAnswerReady() {
        answerCallback?.onTimeUp()
    }

    private fun submitChoice(choice: String?) {
        choicePanel?.selectOption(choice)
        presenter?.apply {
            onAnswerSubmitted(choice)
        }
    }

    override fun revealAnswer() {
        presenter?.revealAnswer()
    }

    override fun showChoices(list: List<PkChoiceView.Option>) {
        choicePanel?.setOptions(list)
        // Each call replaces the previous listener, so only the latest option list reports
        // choices.
        choicePanel?.choiceListener = object : PkChoicePanel.ChoiceListener {
            override fun onChoiceSelected(optionValue: String?, correct: Boolean) {
                answerCallback?.recordAnswer(optionValue, correct)
                presenter?.onChoiceSelected(optionValue)
            }
        }
    }

    override fun showStem(content: String, hasQuestionAudio: Boolean) {
        this.stem.setText(content, hasQuestionAudio, true)
        this.stem.setAudioClickListener(View.OnClickListener {
            presenter?.playQuestionAudio()
        })
    }

    override fun onAudioStarted() {
        stem?.startAudioAnimation()
    }

    override fun onAudioStopped() {
        stem?.stopAudioAnimation()
    }

    companion object {
        /**
         * The question is stored under "question", the same key PkQuestionPresenterImpl.start
         * reads; without it the presenter finds null and shows nothing.
         */
        fun newInstance(question: PkQuestion): PkQuestionFragment {
            return PkQuestionFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("question", question)
                }
            }
        }
    }
}
