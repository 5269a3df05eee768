/*
 * Binds each RecordSummaryItem to an adapter_record_summary row by setting its title, its icon and
 * its count text.
 */
package com.belvatia.activity.ui.record.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R

class RecordSummaryAdapter(list: MutableList<RecordSummaryItem>):BaseQuickAdapter<RecordSummaryItem, BaseViewHolder>(R.layout.adapter_record_summary, list) {
    override fun convert(helper: BaseViewHolder, item: RecordSummaryItem?) {
        with(helper.itemView){
            // The safe call on each findViewById skips a view that the layout lacks instead of
            // throwing.
            findViewById<TextView>(R.id.tv_title)?.text = item?.title
            // A null item passes resource id 0 in place of an icon.
            findViewById<ImageView>(R.id.iv_icon)?.setImageResource(item?.icon?:0)
            findViewById<TextView>(R.id.tv_count)?.text = item?.count
        }
    }
}
