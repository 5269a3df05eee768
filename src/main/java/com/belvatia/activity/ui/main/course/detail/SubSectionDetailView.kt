/*
 * Callbacks for the subsection detail screen. getDetail requests the data, and the other methods
 * push the header, each item by its position, teacher info and addition, along with the loading,
 * error and empty states.
 */
package com.belvatia.activity.ui.main.course.detail

import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.ui.base.Startable
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionDetailAdapter

interface SubSectionDetailView : Startable{

    fun getDetail(forceUpdate: Boolean = false)

    fun showDetailError()

    fun showContent()

    /**
     * The header, teacher info and addition are nullable, so implementers must handle them being
     * absent.
     */
    fun showSubsectionHeader(header: SubsectionDetailAdapter.SubsectionReport?)

    fun showSubsectionItem(item: SubsectionDetailAdapter.SubsectionDetailItem, position: Int)

    fun showTeacherInfo(teacherInfo: SubSectionDetailBean2.TeacherInfo?)

    fun showAddition(addition: SubSectionDetailBean2.Addition?)

    fun hideLoadingDialog()

    fun showLoadingDialog()

    fun showEmptyState()
}
