/*
 * Receives per-position enable flags, a count out of a total, and the correct, wrong and total
 * results with their logs.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

interface PageView {

    fun setEnabledAt(position: Int, enabled: Boolean)

    fun updateCount(count: Int, total: Int)

    fun showResult(correct: Int, wrong: Int, total: Int, topics: List<QLogBean>)
}
