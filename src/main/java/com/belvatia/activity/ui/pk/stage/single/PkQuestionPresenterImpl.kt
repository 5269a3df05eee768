/*
 * Holds the question and two progress flags for one question screen. start pulls the question from
 * the fragment's arguments and pushes the stem and options to the view. playQuestionAudio toggles
 * the shared RxExoAudio singleton and reports playback state back to the view. The view is told
 * the answer is ready once a choice and a submission have both been seen, in either order.
 */
package com.belvatia.activity.ui.pk.stage.single

import android.content.Context
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio

class PkQuestionPresenterImpl(
    context: Context?,
    private val view: PkQuestionView
) : PkQuestionPresenter {
    /**
     * This stays null until start runs, or if the arguments have no question; revealAnswer and
     * audio playback then do nothing.
     */
    private var question: PkQuestion? = null
    /**
     * The flags are never reset, so every later choice or submission calls notifyAnswerReady
     * again.
     */
    private var choiceSelected = false
    private var answerSubmitted = false

    override fun playQuestionAudio() {
        // This checks the shared player, so a tap also stops audio that was started from somewhere
        // else.
        if (RxExoAudio.singleton.isPlaying()) {
            RxExoAudio.singleton.stopPlayback()
            view.onAudioStopped()
        } else {
            val url = question?.questionAudio
            if (url.isNullOrEmpty()) return
            // The first callback marks playback as started, and both error and completion mark it
            // as stopped.
            RxExoAudio.singleton
                .play(PlayConfig.fromUrl(url))
                .subscribe(
                    { view.onAudioStarted() },
                    { view.onAudioStopped() },
                    { view.onAudioStopped() }
                )
        }
    }

    override fun revealAnswer() {
        question?.apply {
            view.showAnswerHint(answer)
        }
    }

    override fun onChoiceSelected(choice: String?) {
        choiceSelected = true
        maybeNotifyReady()
    }

    override fun onAnswerSubmitted(answer: String?) {
        answerSubmitted = true
        maybeNotifyReady()
    }

    override fun start() {
        // This cast throws ClassCastException for any PkQuestionView that is not a
        // PkQuestionFragment.
        question = (view as PkQuestionFragment).arguments?.getParcelable("question")
        question?.apply {
            view.showStem(stem, !questionAudio.isNullOrEmpty())
            view.showChoices(generateOptions())
        }
    }

    override fun stop() {
        view.onAudioStopped()
        RxExoAudio.singleton.stopAndClearListeners()
    }

    private fun maybeNotifyReady() {
        if (choiceSelected && answerSubmitted) {
            view.notifyAnswerReady()
        }
    }
}
