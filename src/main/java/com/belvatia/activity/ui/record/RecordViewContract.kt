/*
 * Calls the record presenter makes on its screen: punch setters, button text, a loading bar around
 * each fetch, summary, course and key-point lists, and opening the red packet.
 */
package com.belvatia.activity.ui.record

import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.KeyPointKnow
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.record.adapter.RecordSummaryItem
import com.belvatia.activity.widget.PunchView

interface RecordViewContract : BaseView {

    fun setPunchDetail(state: PunchView.STATE, duration: Int, scholarship: String, unFinished: Int)

    /**
     * The presenter passes the punch duration in as totalDays.
     */
    fun setPunchInfo(state: PunchView.STATE, totalDays: Int)

    fun setPunchCampInfo(state: PunchView.STATE, duration: Int, totalDays: Int)

    fun setButtonText(text: String)

    fun showLoadingBar()

    fun hideLoadingBar()

    fun showSummary(items: List<RecordSummaryItem>)

    fun showCourses(courses: List<Course>)

    fun showKeyPoints(points: List<KeyPointKnow>)

    fun openRedPacket()
}
