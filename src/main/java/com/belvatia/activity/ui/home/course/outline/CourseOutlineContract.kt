/*
 * Splits the outline screen into a view and a presenter: the view takes the loaded list and shows
 * one of two purchase dialogs, and the presenter loads data and handles taps.
 */
package com.belvatia.activity.ui.home.course.outline

import com.belvatia.activity.data.model.CourseOutlineItem
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface CourseOutlineContract {
    interface View : BaseView {
        fun onOutlineLoaded(list: MutableList<CourseOutlineItem>)
        fun showCourseNotBought()
        fun showCourseBought()
    }

    interface Presenter : BasePresenter {
        fun requestOutline()
        fun clickItem()
    }
}
