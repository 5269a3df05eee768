/*
 * Visibility contract implemented by BaseFragment: a delegate, a visibility query, and show and
 * hide callbacks.
 */
package com.belvatia.activity.ui.base

interface SupportVisibleView {

    val visibleDelegate: VisibleDelegate

    fun isSupportVisible(): Boolean

    fun onSupportVisible()

    fun onSupportInvisible()
}
