/*
 * Callbacks the learning-time presenter uses to push minute totals, record lists and paging state
 * to the screen.
 */
package com.belvatia.activity.ui.learntime

import com.belvatia.activity.ui.base.BaseView

interface LearnTimeView : BaseView {

    fun showLearnTime(totalMinutes: Long, todayMinutes: Long, totalDays: Int)

    fun showRecords(list: List<LearnTimeAdapter.LearnTimeItem>, hasMore: Boolean)

    fun showLoadMoreState(hasMore: Boolean)

}
