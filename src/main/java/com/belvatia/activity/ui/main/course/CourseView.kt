/*
 * View contract the course presenter drives: tab selection, loading, session-expired and
 * login-prompt states, and a floating-window icon that may be null.
 */
package com.belvatia.activity.ui.main.course

import androidx.annotation.DrawableRes
import com.belvatia.activity.ui.base.BaseView

interface CourseView : BaseView {

    fun updateTab(tab: Int)

    fun showTab(tab: Int)

    fun showSessionExpired()

    fun showLoadingView()

    fun setFloatWindowIcon(@DrawableRes icon: Int?)

    fun showSelectPage()

    fun showCourseList()

    fun hideLoginPrompt()
}
