package com.belvatia.activity.ui.questions.base

/**
 * A question page's presenter: restoreAnswer runs when the page first shows, after start.
 */
interface QuestionPresenter : IBaseQuestionPresenter {

    /**
     * Shows the question, then what the log holds of an earlier answer.
     */
    fun restoreAnswer()
}
