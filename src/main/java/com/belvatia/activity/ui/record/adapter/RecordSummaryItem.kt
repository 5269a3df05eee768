/*
 * Immutable summary row data: title, icon resource id and a preformatted count string.
 */
package com.belvatia.activity.ui.record.adapter

data class RecordSummaryItem(
        val title:String,
        val icon:Int,
        val count:String) {

    override fun toString(): String {
        return "RecordSummaryWrapper(title=$title, icon=$icon, count=$count)"
    }
}
