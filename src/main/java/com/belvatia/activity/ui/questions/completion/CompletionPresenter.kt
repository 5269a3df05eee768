/*
 * Events a completion page sends its presenter: submitted blanks, hiding, keyboard shown and the
 * next-button press.
 */
package com.belvatia.activity.ui.questions.completion

import com.belvatia.activity.ui.questions.base.QuestionPresenter
import com.belvatia.activity.widget.CompletionView

interface CompletionPresenter: QuestionPresenter {

    fun submitAnswers(answers: List<CompletionView.CompletionBean>, correct: Boolean)

    fun onHidden()

    fun onKeyboardShown()

    fun onNextClicked()
}
