package com.belvatia.activity.ui.base

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Tells a fragment when it becomes visible to the user and when it stops being so, from its
 * lifecycle, hidden state and user-visible hint (ViewPager pages): onSupportVisible and
 * onSupportInvisible of its SupportVisibleView, each once per change.
 */
class VisibleDelegate(private val view: SupportVisibleView) {

    private val fragment: Fragment = view as Fragment
    private var supportVisible = false
    private var invisibleWhenLeave = false

    fun isSupportVisible(): Boolean = supportVisible

    fun onCreate(savedInstanceState: Bundle?) {
        invisibleWhenLeave = savedInstanceState?.getBoolean(KEY_INVISIBLE_WHEN_LEAVE) ?: false
    }

    fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_INVISIBLE_WHEN_LEAVE, invisibleWhenLeave)
    }

    fun onActivityCreated(savedInstanceState: Bundle?) {
        if (!invisibleWhenLeave && isFragmentVisible(fragment) && parentVisible()) {
            dispatch(true)
        }
    }

    fun onResume() {
        if (!supportVisible && !invisibleWhenLeave && isFragmentVisible(fragment) && parentVisible()) {
            dispatch(true)
        }
    }

    fun onPause() {
        if (supportVisible && isFragmentVisible(fragment)) {
            invisibleWhenLeave = false
            dispatch(false)
        } else {
            // Not visible as the screen leaves: it stays so when the screen comes back.
            invisibleWhenLeave = true
        }
    }

    fun onHiddenChanged(hidden: Boolean) {
        if (!hidden && !fragment.isResumed) {
            invisibleWhenLeave = false
            return
        }
        dispatch(!hidden)
    }

    // A page not yet added becomes visible in onActivityCreated, once it has its context and view.
    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (fragment.isResumed) {
            if (!supportVisible && isVisibleToUser) dispatch(true)
            else if (supportVisible && !isVisibleToUser) dispatch(false)
        }
    }

    fun onDestroyView() {
        supportVisible = false
    }

    private fun parentVisible(): Boolean {
        val parent = fragment.parentFragment ?: return true
        return (parent as? SupportVisibleView)?.isSupportVisible() ?: isFragmentVisible(parent)
    }

    private fun isFragmentVisible(f: Fragment): Boolean = !f.isHidden && f.userVisibleHint

    private fun dispatch(visible: Boolean) {
        if (visible && !parentVisible()) return
        if (supportVisible == visible) return
        supportVisible = visible
        if (visible) view.onSupportVisible() else view.onSupportInvisible()
    }

    private companion object {
        const val KEY_INVISIBLE_WHEN_LEAVE = "visible_delegate_invisible_when_leave"
    }
}
