/*
 * Loads the outline for the course id taken from the launching intent and stores the course type,
 * so that a row tap can choose between the class dialog and the purchase dialog. start() must run
 * before loadOutline().
 */
package com.belvatia.activity.ui.main.course.outline

import android.content.Context
import com.belvatia.activity.http.repository.CourseRepository

class CourseOutlinePresenter(context: Context?, private val view: CourseOutlineView) : CourseOutlinePresenterContract {

    private var courseId = 0
    /**
     * Stays 0 until a load succeeds, so taps before then show the purchase dialog.
     */
    private var courseType = 0

    //课程类型 0=未购买课程, 其他=已购课程
    override fun onActionClick() {
        if (courseType != 0) {
            view.showGoClassDialog()
        } else {
            view.showPurchaseDialog()
        }
    }

    override fun loadOutline() {
        view.showContentLoading()
        // Casts the view to CourseOutlineActivity, so this presenter works only with that
        // activity. A null result or a null outline shows the empty state.
        CourseRepository.instance.fetchCourseOutline(view as CourseOutlineActivity, courseId, { data ->
            if (data?.outline != null) {
                courseType = data.type
                view.showOutline(data.outline!!)
            } else {
                view.showEmpty()
            }
        }, {
            view.showError()
        })
    }

    override fun start() {
        (view as? CourseOutlineActivity)?.let {
            courseId = it.intent?.getIntExtra("courseId", 0) ?: 0
        }
    }
}
