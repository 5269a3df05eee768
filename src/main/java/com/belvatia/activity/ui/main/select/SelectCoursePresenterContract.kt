/*
 * Adds stop and a reload call to the Startable presenter.
 */
package com.belvatia.activity.ui.main.select

import com.belvatia.activity.ui.base.Startable

interface SelectCoursePresenterContract : Startable {
    fun stop()
    fun requestHomeSource()
}
