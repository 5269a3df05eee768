/*
 * Lets a presenter ask the page to gather its typed blanks and to finish.
 */
package com.belvatia.activity.ui.questions.completion

import com.belvatia.activity.ui.questions.base.QuestionView
import com.belvatia.activity.widget.CompletionView

interface CompletionPageView: QuestionView<CompletionView.CompletionBean> {
    fun notifyParentComplete()
    fun collectAnswers()
}
