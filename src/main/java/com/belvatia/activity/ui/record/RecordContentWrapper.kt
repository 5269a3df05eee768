/*
 * Wraps one row of the record list; a null score makes it a TITLE row, and any score makes it a
 * SUB_ITEM row.
 */
package com.belvatia.activity.ui.record

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RecordContentWrapper(var subject: Int? = 1, var title: String?, var score: Int? = null, val exam: Boolean? = false) : MultiItemEntity {
    companion object {
        const val TITLE = 1
        const val SUB_ITEM = 2
    }

    override fun getItemType(): Int {
        return if (score == null) TITLE else SUB_ITEM
    }
}
