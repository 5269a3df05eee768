package com.belvatia.activity.ui.pk.stage.single

import com.belvatia.activity.ui.base.Startable

/**
 * In PkQuestionPresenterImpl, readiness needs both onChoiceSelected and onAnswerSubmitted, in
 * either order. revealAnswer and playQuestionAudio do nothing before start finds a question.
 */
interface PkQuestionPresenter : Startable {

    /**
     * Stop the question audio if it is playing, else play it. Playing does nothing if there is no audio url.
     */
    fun playQuestionAudio()

    /**
     * reveal answer
     */
    fun revealAnswer()

    /**
     * Called when user click a choice
     */
    fun onChoiceSelected(choice: String?)

    /**
     * Called when user answer submitted
     */
    fun onAnswerSubmitted(answer: String?)

    /**
     * Stop presenter.
     */
    fun stop()
}
