/*
 * Presenter contract for the course screen, adding event subscription and teardown to Startable.
 */
package com.belvatia.activity.ui.main.course

import com.belvatia.activity.ui.base.Startable

interface CoursePresenter : Startable {

    fun subscribe()

    fun stop()
}
