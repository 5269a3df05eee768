/*
 * Declares the contract for a completion question, whose view and answers use
 * CompletionView.CompletionBean instead of plain strings.
 */
package com.belvatia.activity.ui.questions.completion

import com.belvatia.activity.ui.questions.base.IBaseQuestionPresenter
import com.belvatia.activity.ui.questions.base.IBaseQuestionView
import com.belvatia.activity.widget.CompletionView

interface CompletionContract {

    interface View : IBaseQuestionView<CompletionView.CompletionBean>

    interface Presenter : IBaseQuestionPresenter {
        /**
         * Every filled answer is submitted at once as beans, with a single flag for the whole
         * question.
         */
        fun submitAnswer(answers: List<CompletionView.CompletionBean>, isRight: Boolean)
    }
}
