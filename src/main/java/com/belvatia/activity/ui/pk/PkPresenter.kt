/*
 * Actions the PK screen forwards to its presenter; start comes from Startable and should be paired
 * with stop.
 */
package com.belvatia.activity.ui.pk

import com.belvatia.activity.data.model.PkHomeBean
import com.belvatia.activity.ui.base.Startable

interface PkPresenter : Startable {
    fun onTaskTypeClick(type: Int)
    fun loadPkItems()
    fun stop()

    fun changeGrade(grade: String)

    fun onPkBookClick(it: PkHomeBean.PkBook)

    fun onGradeClick(grade: String)
}
