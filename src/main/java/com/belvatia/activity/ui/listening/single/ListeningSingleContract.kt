/*
 * Declares the contract between a single listening-question screen and its presenter. The
 * presenter takes playback, option, next and review events from the view. It drives the view back
 * through play animation, question display, analysis, next-button text and star feedback.
 */
package com.belvatia.activity.ui.listening.single

import com.belvatia.activity.data.model.FieldsBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IListeningCallback

interface ListeningSingleContract {

    interface Presenter : BasePresenter {
        fun setCallback(callback: IListeningCallback)
        fun showNextQuestion()
        fun inflated()
        fun showReview()
        fun onClickPlay()
        fun onOptionSelected(option: String, right: Boolean)
        fun onClickNext()
        fun stop()
        fun stopPlay()
    }

    interface View : BaseView {
        fun showPlayAnim()
        fun stopPlayAnim()
        /**
         * The log is nullable, so the view must handle a question that has no log.
         */
        fun showQuestion(question: FieldsBean, log: QLogBean?)
        fun addAnalysis(question: QuestionData, option: String, resultStatus: Int)
        fun setNext(content: String)
        fun showStarRise(right: Boolean)
    }
}
