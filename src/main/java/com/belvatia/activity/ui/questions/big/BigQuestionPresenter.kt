/*
 * Actions for a self-graded question: the host's button and the learner's verdict.
 */
package com.belvatia.activity.ui.questions.big

import com.belvatia.activity.ui.questions.base.QuestionPresenter

interface BigQuestionPresenter: QuestionPresenter {

    fun onActionClick()

    fun submitAnswer(correct: Boolean)
}
