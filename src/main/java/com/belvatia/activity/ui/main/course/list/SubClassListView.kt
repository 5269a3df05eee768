/*
 * Actions of the sub-class list screen: loading data, changing the course, playing video by page,
 * and resume and stop lifecycle calls, on top of Startable.
 */
package com.belvatia.activity.ui.main.course.list

import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.ui.base.Startable

interface SubClassListView: Startable {
    fun onRightIconClick()

    fun deleteCourse()

    fun revertCourse()

    fun loadData()

    fun showSubsection(subsection: SubClassData.Subsection)

    /**
     * Called without an argument, this passes false.
     */
    fun showClassIntroduction(show: Boolean = false)

    fun onResume()

    fun playVideo(page: Int)

    fun stop()

    fun adjustCourse()
}
