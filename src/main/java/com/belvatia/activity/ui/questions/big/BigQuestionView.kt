/*
 * Adds String wrong-answer lists plus the choice, notice, status and finish hooks the presenter
 * calls.
 */
package com.belvatia.activity.ui.questions.big

import com.belvatia.activity.ui.questions.base.QuestionView

interface BigQuestionView: QuestionView<String> {

    fun showChoices()

    fun hideChoices()

    fun hideNotice()

    fun selectChoice(status: Int)

    fun notifyParentDone()
}
