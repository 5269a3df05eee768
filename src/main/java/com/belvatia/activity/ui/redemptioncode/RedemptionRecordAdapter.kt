/*
 * Binds each record's course_title and date to its row, and shows the bottom line on every row
 * except the last row of the constructor list.
 */
package com.belvatia.activity.ui.redemptioncode

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.RedemptionBean

/**
 *
 * description：兑换记录
 */
class RedemptionRecordAdapter(private val records:List<RedemptionBean.Record>):BaseQuickAdapter<RedemptionBean.Record,BaseViewHolder>(R.layout.item_redemption_record,records){
    override fun convert(helper: BaseViewHolder, item: RedemptionBean.Record?) {
        // A null item leaves the recycled row unchanged.
        item ?: return
        with(helper.itemView){
            // 标题
            findViewById<TextView>(R.id.redemption_record_title).text = item.course_title
            // 日期
            findViewById<TextView>(R.id.redemption_record_date).text = item.date
            // 底部的线
            if (helper.adapterPosition != records.size-1&&this.findViewById<View>(R.id.redemption_record_line).visibility!= View.VISIBLE) {
                this.findViewById<View>(R.id.redemption_record_line).visibility = View.VISIBLE
            }
            if (helper.adapterPosition == records.size-1){
                this.findViewById<View>(R.id.redemption_record_line).visibility = View.GONE
            }
        }
    }

}
