/*
 * Declares what a course-tab page lets its presenter do: clear and show courses by type with a
 * date string, set the punch state and progress, set the guide flags, show the banner and the camp
 * VIP pop, and start and end refreshing.
 */
package com.belvatia.activity.ui.main.course.single

import com.belvatia.activity.data.model.CourseBanner
import com.belvatia.activity.data.model.CourseItemData
import com.belvatia.activity.data.model.LearnPagePopBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.PunchView

/**
 * One page of the course tab (the child's courses) as CourseSinglePresenter sees it.
 */
interface CourseSingleView : BaseView {
    fun clearGuide()
    fun clearCourses()
    fun onRefreshDone()
    fun onEmptyAction()
    fun startRefreshing()
    fun setPunchState(state: PunchView.STATE)
    fun setGuideFlags(punchTask: Boolean, campTask: Boolean)
    fun setPunchProgress(finished: Int, total: Int, progress: Float)
    fun showCourses(type: Int, courses: ArrayList<CourseItemData>, date: String)
    fun showBanner(banner: CourseBanner?, flag: Boolean)
    fun showCampVipPop(pop: LearnPagePopBean.CampCourseVipPop)
}
