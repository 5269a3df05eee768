/*
 * Shows one calendar month per row, counting back from the end month. The row count comes from
 * count, whatever the list's length.
 */
package com.belvatia.activity.ui.record.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseCalendarData
import com.belvatia.activity.widget.calendar.MonthView
import org.joda.time.DateTime

class CourseRecordDetailAdapter(private val count:Int, private val end:DateTime, private val list:List<CourseCalendarData>)
    :BaseQuickAdapter<CourseCalendarData, BaseViewHolder>(R.layout.layout_record_list_item, list) {
    override fun convert(helper: BaseViewHolder, item: CourseCalendarData) {
        val monthView = helper.getView<MonthView>(R.id.mv_month)
        // The row position is the number of months back from end: position 0 is end's own month,
        // and position 2 is two months earlier.
        val date = end.minusMonths(helper.adapterPosition)
        helper.setText(R.id.tv_date, date.toString("yyyy年MM月"))
        // Each month view gets the whole record list, not just this row's item.
        monthView.setDate(date, data)
        monthView.setCanClickable(false)
    }

    override fun getItemCount(): Int {
        return count
    }
}
