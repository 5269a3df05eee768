/*
 * Callbacks the presenter uses to drive the course screen.
 */
package com.belvatia.activity.ui.main.quality

import com.belvatia.activity.ui.base.BaseView

interface QualityCourseView : BaseView {

    fun reload()

    fun refreshCurrentPage()

}
