package com.belvatia.activity.ui.pk.stage.single

/**
 * Commands into one question page; PkQuestionFragment forwards each to its presenter or choice
 * panel.
 */
interface PkQuestionCallback {

    /**
     * Reveal the question answer
     */
    fun revealAnswer()

    fun clearChoices()

    /**
     * Submit user answer
     * @param answer The user choice.
     */
    fun submitAnswer(answer: String?, autoSelect: Boolean)
}
