/*
 * Binds each StudyCourseBean to an item_study_calendar row in three stages: title and type label,
 * then optional live-class info (up to two teacher views and a status badge), then a trailing area
 * that shows one of a star rating, a score or a start-course button. Whether the course is online
 * decides the title color, whether the type label is enabled, and whether the trailing area
 * reflects progress, while offline courses always get button state (3, 1). The three trailing
 * widgets are set on every path, so recycled rows keep none of another course's widgets.
 */
package com.belvatia.activity.ui.record.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.StudyCourseBean
import com.belvatia.activity.widget.ArithmeticStars
import com.belvatia.activity.widget.LiveClassTeacherView
import com.belvatia.activity.widget.StartCourseButton
import com.belvatia.activity.widget.ValueUnitView

class StudyCalendarAdapter (data:MutableList<StudyCourseBean>):BaseQuickAdapter<StudyCourseBean, BaseViewHolder>(R.layout.item_study_calendar, data){
    override fun convert(helper: BaseViewHolder, bean: StudyCourseBean?) {
        with(helper.itemView){
            // A null bean returns before any view is touched, so the row keeps whatever it last
            // showed.
            if(bean == null){
                return
            }
            findViewById<TextView>(R.id.course_type_tv).text = bean.classTypeName
            // The label is hidden only when classTypeName is null, so an empty string still shows
            // it.
            findViewById<TextView>(R.id.course_type_tv).visibility = if(bean.classTypeName == null) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.ct_title).text = bean.title
            findViewById<TextView>(R.id.tv_time).text = bean.courseName
            // Both teacher views are hidden first and then reopened per teacher, so a one-teacher
            // course drops a second teacher left over from an earlier bind.
            bean.liveInfo?.apply {
                findViewById<LiveClassTeacherView>(R.id.teacher_first).visibility = View.GONE
                findViewById<LiveClassTeacherView>(R.id.teacher_second).visibility = View.GONE
                if(teachList != null && teachList?.size!! > 0){
                    // Index 0 fills the first view and every later index overwrites the second, so
                    // teachers [A, B, C] show A and C.
                    teachList?.forEachIndexed {teacherIndex, teacher ->
                        if(teacherIndex == 0){
                            findViewById<LiveClassTeacherView>(R.id.teacher_first).visibility = View.VISIBLE
                            findViewById<LiveClassTeacherView>(R.id.teacher_first).setTeacherInfo(teacher.headImg,teacher.name,teacher.teacherType)
                        }else{
                            findViewById<LiveClassTeacherView>(R.id.teacher_second).visibility = View.VISIBLE
                            findViewById<LiveClassTeacherView>(R.id.teacher_second).setTeacherInfo(teacher.headImg,teacher.name,teacher.teacherType)
                        }
                    }

                }
                // Status values 1, 2 and 3 choose the red, orange and gray backgrounds, and any
                // other value leaves the background as it was.
                when(liveStatus){
                    1->{
                        findViewById<TextView>(R.id.live_class_status_tv).setBackgroundResource(R.drawable.background_live_class_red)
                    }
                    2->{
                        findViewById<TextView>(R.id.live_class_status_tv).setBackgroundResource(R.drawable.background_live_class_orange)
                    }
                    3->{
                        findViewById<TextView>(R.id.live_class_status_tv).setBackgroundResource(R.drawable.background_live_class_gray)

                    }
                }
                findViewById<TextView>(R.id.live_class_status_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.live_class_status_tv).text = hintText
            }
            // This is handled separately because the apply block above runs only when liveInfo is
            // non-null.
            if(bean.liveInfo == null){
                findViewById<LiveClassTeacherView>(R.id.teacher_first).visibility = View.GONE
                findViewById<LiveClassTeacherView>(R.id.teacher_second).visibility = View.GONE
                findViewById<TextView>(R.id.live_class_status_tv).visibility = View.GONE
            }
            // isEnable stays false unless the course is online, and titleColor is assigned exactly
            // once in each branch.
            var isEnable = false
            val titleColor:Int
            // Only an explicit true counts as online, so null or false takes the waiting branch.
            if(bean.onLine == true){//可以学习
                titleColor = Color.parseColor("#464646")
                isEnable = true
                when {
                    // The exam check comes first, so an exam never shows stars even when stars and
                    // score are set.
                    bean.isExam == true -> {//测试
                        findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                        findViewById<StartCourseButton>(R.id.scb_start).visibility = View.GONE
                        findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                        // A score of -1 shows the button in state (4, -1) instead of a number,
                        // while any other score, e.g. 90, shows as 90 with the 分 unit at sizes 24
                        // and 14.
                        if(bean.score == -1){
                            findViewById<StartCourseButton>(R.id.scb_start).visibility = View.VISIBLE
                            findViewById<StartCourseButton>(R.id.scb_start).setButtonStatus(4, -1)
                        }else{
                            findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.VISIBLE
                            findViewById<ValueUnitView>(R.id.vuv_score).setValueAndUnitWithSize(bean.score ?: 0, "分", R.color.orange_FF7A00, R.color.orange_FF7A00, 24, 14)
                        }
                    }
                    // Stars show only when both stars and score are zero or more. For example,
                    // stars 2 with score 0 lights two stars, while score -1 falls through to the
                    // button. The !! operators throw if either field is null here.
                    bean.stars!! >= 0 && bean.score!! >= 0 -> {//星级
                        findViewById<ArithmeticStars>(R.id.as_star).visibility = View.VISIBLE
                        findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                        findViewById<StartCourseButton>(R.id.scb_start).visibility = View.GONE
                        findViewById<ArithmeticStars>(R.id.as_star).setLightStars(bean.stars ?: 0)
                    }
                    else -> {//继续学习
                        findViewById<StartCourseButton>(R.id.scb_start).visibility = View.VISIBLE
                        findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                        findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                        // Statuses 1, 2 and 3 map to button states (1, 0), (3, 1) and (2, -1), and
                        // any other value, including null, gets (1, -1).
                        when(bean.courseStatus){
                            1->{
                                findViewById<StartCourseButton>(R.id.scb_start).setButtonStatus(1, 0)
                            }
                            2->{
                                findViewById<StartCourseButton>(R.id.scb_start).setButtonStatus(3, 1)
                            }
                            3->{
                                findViewById<StartCourseButton>(R.id.scb_start).setButtonStatus(2, -1)
                            }
                            else->{
                                findViewById<StartCourseButton>(R.id.scb_start).setButtonStatus(1, -1)
                            }
                        }
                    }
                }
            }else{//等待上课
                titleColor = Color.parseColor("#7D8289")
                findViewById<StartCourseButton>(R.id.scb_start).visibility = View.VISIBLE
                findViewById<ArithmeticStars>(R.id.as_star).visibility = View.GONE
                findViewById<ValueUnitView>(R.id.vuv_score).visibility = View.GONE
                findViewById<StartCourseButton>(R.id.scb_start).setButtonStatus(3, 1)

            }
            // Color and enabled state are applied after both branches, so each row gets the values
            // its branch chose.
            findViewById<TextView>(R.id.ct_title).setTextColor(titleColor)
            findViewById<TextView>(R.id.course_type_tv).isEnabled = isEnable
        }
    }

}
