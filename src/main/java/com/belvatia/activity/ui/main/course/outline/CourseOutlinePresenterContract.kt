/*
 * Presenter calls the outline activity makes: start, load and row-tap handling.
 */
package com.belvatia.activity.ui.main.course.outline

import com.belvatia.activity.ui.base.Startable

interface CourseOutlinePresenterContract: Startable {

    fun onActionClick()

    fun loadOutline()

}
