/*
 * Binds each summary wrapper into a grid cell, setting its title, icon and count from the item.
 */
package com.belvatia.activity.ui.record

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R

import kotlinx.android.synthetic.main.layout_record_summary_item.view.*

class RecordSummaryAdapter(list: MutableList<RecordSummaryWrapper>) : BaseQuickAdapter<RecordSummaryWrapper, BaseViewHolder>(R.layout.layout_record_summary_item,list) {

    override fun convert(helper: BaseViewHolder?, item: RecordSummaryWrapper?) {
        helper?.itemView?.tv_title?.text = item?.title
        // A null item passes resource id 0, which leaves the icon with no image.
        helper?.itemView?.iv_icon?.setImageResource(item?.icon ?: 0)
        helper?.itemView?.tv_count?.text = item?.count
    }
}
