/*
 * Defines the view and presenter pair for the big question type. The presenter opens a choice
 * container to check an answer, then reports right or wrong back to the view.
 */
package com.belvatia.activity.ui.questions.big

import com.belvatia.activity.ui.questions.base.IBaseQuestionPresenter
import com.belvatia.activity.ui.questions.base.IBaseQuestionView

interface BigContract {

    interface View : IBaseQuestionView<String> {
        fun hideNotice()
        fun hideChoiceContainer()
        fun showChoiceContainer()
        /**
         * BigPresenter passes 1 for right and 0 for wrong; in review mode it passes the logged
         * status unchanged.
         */
        fun setResult(status: Int)
    }

    interface Presenter : IBaseQuestionPresenter {
        fun onClickCheckAnswer()
        fun onClickComplete(isRight: Boolean)
    }
}
