/*
 * Receives a flag per id, a running count out of a total, and final results with their logs.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

interface RecordView {

    fun setFlag(id: Long, flag: Boolean)

    fun showResult(correct: Int, wrong: Int, total: Int, subChilds: List<QLogBean>)

    fun updateCount(count: Int, total: Int)
}
