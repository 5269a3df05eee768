/*
 * Binds each course outline entry to a row showing its one-based position, its title, and its date
 * as month and day followed by a weekday label.
 */
package com.belvatia.activity.ui.home.course.outline

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseOutlineItem
import org.joda.time.DateTime

class CourseOutlineAdapter(data:MutableList<CourseOutlineItem>?) :
        BaseQuickAdapter<CourseOutlineItem,BaseViewHolder>(R.layout.layout_course_outline_item,data){
    private val mWeeks = arrayOf("周一","周二","周三","周四","周五","周六","周日")
    override fun convert(helper: BaseViewHolder, item: CourseOutlineItem) {
        helper.setText(R.id.tv_number,(helper.adapterPosition + 1).toString())
        helper.setText(R.id.tv_topic,item.title)
        val dateTime = DateTime.parse(item.date)
        val date = dateTime.toString("MM月dd日")
        // Joda's dayOfWeek runs from 1 (Monday) to 7 (Sunday), so subtracting one indexes mWeeks;
        // for example, a Sunday gives 7 - 1 = 6, the last label.
        helper.setText(R.id.tv_date,date + mWeeks[dateTime.dayOfWeek-1])

    }
}
