/*
 * Receives a count out of a total, and item lists built from QLogBean entries.
 */
package com.belvatia.activity.ui.base

import com.belvatia.activity.data.model.QLogBean

interface CountView {

    fun updateCount(count: Int, total: Int)

    fun showItems(pieces: Int, count: Int, subChilds: List<QLogBean>)
}
