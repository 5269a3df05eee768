package com.belvatia.activity.ui.main.course.single

import com.belvatia.activity.data.model.PunchData

/**
 * What a course-tab page asks of its presenter.
 */
interface CourseSinglePresenting {
    fun start()
    fun stop()
    fun resume()
    fun onVisible()
    fun loadCourses()
    fun requestCourses()
    fun punchCard()
    fun recordPunch(data: PunchData?)
    fun onCampItemClicked(type: Int, position: Int)
}
