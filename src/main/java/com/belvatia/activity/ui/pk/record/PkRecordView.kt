/*
 * Callbacks the presenter uses to fill the summary header and the paged record list.
 */
package com.belvatia.activity.ui.pk.record

import com.belvatia.activity.data.model.PkRecordBean
import com.belvatia.activity.ui.base.BaseView

interface PkRecordView : BaseView {
    fun showWinLoseRate(win: Int, lose: Int, rate: String)

    fun appendRecords(records: List<PkRecordBean.Record>, hasMore: Boolean)

    fun showLoadMoreError()
}
