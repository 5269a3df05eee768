/*
 * Binds each outline item to a row that shows its 1-based position, its title, and its date as
 * month and day followed by the weekday name.
 */
package com.belvatia.activity.ui.main.course.outline

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseOutlineItem
import org.joda.time.DateTime

class CourseOutlineAdapter(data: List<CourseOutlineItem>?): BaseQuickAdapter<CourseOutlineItem, BaseViewHolder>(R.layout.item_course_outline, data) {

    /**
     * Indexed by Joda dayOfWeek minus one, so Monday (1) maps to index 0 and Sunday (7) maps to
     * index 6.
     */
    private val weekdays = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")

    override fun convert(helper: BaseViewHolder, item: CourseOutlineItem) {
        helper.apply {
            setText(R.id.tv_order, (adapterPosition + 1).toString())
            setText(R.id.tv_title, item.title)
            // item.date must be a string that DateTime.parse accepts, because a malformed value
            // throws while the row is bound.
            val dateTime = DateTime.parse(item.date)
            val date = dateTime.toString("MM月dd日")
            // dayOfWeek 从 1(周一) 到 7(周日)
            setText(R.id.tv_time, date + weekdays[dateTime.dayOfWeek - 1])
        }


    }


}
