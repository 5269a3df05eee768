/*
 * Toggles a view's visibility from the scroll offset. The listener attached to the scroll view
 * shows the view once it has scrolled at least 5 pixels and hides it otherwise, and a null view or
 * scroll view attaches nothing.
 */
package com.belvatia.activity.utils

import android.view.View
import androidx.core.widget.NestedScrollView

import com.belvatia.activity.widget.ObservableScrollView

object ScrollUtils {

    fun attachScrollListener(view: View?, scrollView: ObservableScrollView?) {
        if (view == null || scrollView == null) return
        scrollView.setOnScrollChangeListener(ScrollChangeListener(view))
    }
}

/** Shows the view (a toolbar shadow) once the content has scrolled, as ToolbarShadowHelper does. */
private class ScrollChangeListener(private val view: View) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // abs covers negative offsets: scrollY 4 hides the view, 5 shows it.
        view.visibility = if (Math.abs(scrollY) >= 5) View.VISIBLE else View.GONE
    }
}
