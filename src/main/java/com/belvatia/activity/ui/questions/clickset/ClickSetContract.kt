/*
 * Declares the contract for a click-set question, reported through one completion call with
 * correctness and all chosen answers.
 */
package com.belvatia.activity.ui.questions.clickset

import com.belvatia.activity.ui.questions.base.IBaseQuestionPresenter
import com.belvatia.activity.ui.questions.base.IBaseQuestionView

interface ClickSetContract {

    interface View : IBaseQuestionView<String>

    interface Presenter : IBaseQuestionPresenter {
        /**
         * The answers arrive as a list together with one overall correctness flag.
         */
        fun onClickSetComplete(isRight: Boolean, userAnswers: List<String>)
    }
}
