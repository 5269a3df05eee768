/*
 * Declares the contract for a choice question, whose presenter is told each selected answer and
 * whether it is right.
 */
package com.belvatia.activity.ui.questions.choice

import com.belvatia.activity.ui.questions.base.IBaseQuestionPresenter
import com.belvatia.activity.ui.questions.base.IBaseQuestionView

interface ChoiceContract {

    /**
     * The view adds nothing beyond the base view typed with String.
     */
    interface View : IBaseQuestionView<String>

    interface Presenter : IBaseQuestionPresenter {
        fun onSelected(answer: String, right: Boolean)
    }
}
