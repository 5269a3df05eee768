/*
 * Adds answer submission with correctness to the question presenter contract.
 */
package com.belvatia.activity.ui.questions.choice

import com.belvatia.activity.ui.questions.base.QuestionPresenter

interface ChoicePresenter : QuestionPresenter {
    fun submitAnswer(answer: String, isCorrect: Boolean)
}
