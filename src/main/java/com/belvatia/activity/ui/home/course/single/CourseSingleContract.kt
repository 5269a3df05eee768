/*
 * Pairs the presenter and view for the single-course home list. The presenter handles loading,
 * refreshing, punching and lifecycle, while the view renders the loaded wrappers, punch state,
 * progress and refresh indicators.
 */
package com.belvatia.activity.ui.home.course.single

import com.belvatia.activity.data.model.SubClassWrapper
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.PunchView

interface CourseSingleContract {
  interface Presenter: BasePresenter {
    fun inflated()

    fun requestCourses()

    fun requestCoursesWithRefreshing()

    fun resume()

    fun punch()

    fun stop()
  }

  interface View: BaseView {
    fun showRefreshing()

    fun goRecord()

    fun setPunchState(state: PunchView.STATE)

    fun onCoursesLoaded(type: Int, courses: List<SubClassWrapper>)

    fun notifyItemUpdate(position: Int)

    fun setPunchProgress(finished: Int, total: Int)

    fun endRefreshing()

  }
}
