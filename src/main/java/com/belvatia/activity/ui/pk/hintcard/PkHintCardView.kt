/*
 * Screen contract for hint cards: it shows the three counters, appends a page of records and
 * reports a failed extra page.
 */
package com.belvatia.activity.ui.pk.hintcard

import com.belvatia.activity.data.model.PkHintCardRecordBean
import com.belvatia.activity.ui.base.BaseView

interface PkHintCardView : BaseView {

    fun showCardCounts(available: Int, used: Int, total: Int)

    fun appendRecords(list: List<PkHintCardRecordBean.CardRecord>, hasNext: Boolean)

    fun showLoadMoreError()
}
