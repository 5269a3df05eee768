/*
 * Defines the contract for the arithmetic answer screen. The outer Startable interface holds the
 * presenter's load, refresh and submit calls. The nested View and Presenter add the countdown
 * dialog, fragment display by index, and the inflation and countdown callbacks.
 */
package com.belvatia.activity.ui.arithmetic.answer

import com.belvatia.activity.data.model.ArithmeticData
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionBean
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.Startable

interface ArithmeticAnswerContract: Startable {
    fun refreshSubject()
    fun onAnswerSaved()
    fun loadData()
    /**
     * Callers pass rank, counts, time taken and bonus alongside the answers and topics they were
     * given.
     */
    fun submitAnswers(rank: Int, correctNum: Int, totalNum: Int, costTime: Int, answers: List<QLogBean>?, topics: List<SectionBean.TopicBean>?, bonus: Int)

    /** The single-activity answer page (ArithmeticAnswerFragment): a countdown, then the section's practice. */
    interface View : BaseView {
        fun showCountDialog()
        fun showFragment(book: ArithmeticData, index: Int)
    }

    interface Presenter : BasePresenter {
        fun inflated()
        fun countFinished()
    }
}
