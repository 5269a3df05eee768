package com.belvatia.activity.ui.pk.stage.single

import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.choice.PkChoiceView

/**
 * PkQuestionPresenterImpl passes true as the second showStem argument only when the question has a
 * non-empty audio url. notifyAnswerReady fires once both a choice and a submission are in.
 */
interface PkQuestionView : BaseView {
    /**
     * Show question stem
     */
    fun showStem(stem: String, onTapToPlay: Boolean)

    /**
     * Render choices
     */
    fun showChoices(list: List<PkChoiceView.Option>)

    /**
     * Called when audio playback started
     */
    fun onAudioStarted()

    /**
     * Called when audio playback stopped
     */
    fun onAudioStopped()

    /**
     * Show correct answer.
     */
    fun showAnswerHint(content: String)

    /**
     * Notify [PkAnswerListener] user's answer ready.
     */
    fun notifyAnswerReady()
}
