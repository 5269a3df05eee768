/*
 * Presenter contract for the PK record list: start, plus loadMore for paging.
 */
package com.belvatia.activity.ui.pk.record

import com.belvatia.activity.ui.base.Startable

interface PkRecordListContract : Startable {

    fun loadMore()

}
