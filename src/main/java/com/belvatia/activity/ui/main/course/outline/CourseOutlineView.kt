/*
 * Screen actions the presenter drives: showing the loaded items and showing the class or purchase
 * dialog.
 */
package com.belvatia.activity.ui.main.course.outline

import com.belvatia.activity.data.model.CourseOutlineItem
import com.belvatia.activity.ui.base.BaseView

interface CourseOutlineView : BaseView {

    fun showOutline(list: List<CourseOutlineItem>)

    fun showGoClassDialog()

    fun showPurchaseDialog()

}
