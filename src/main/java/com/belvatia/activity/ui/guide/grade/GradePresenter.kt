/*
 * Contract for the grade screen: start it, select a grade, then pause or stop it.
 */
package com.belvatia.activity.ui.guide.grade

import com.belvatia.activity.ui.base.Startable

interface GradePresenter: Startable {

    fun onGradeSelected(grade: String)

    fun stop()

    fun pause()
}
