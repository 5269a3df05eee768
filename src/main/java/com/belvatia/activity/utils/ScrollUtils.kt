package com.belvatia.activity.utils

import android.view.View

import com.belvatia.activity.widget.ObservableScrollView

object ScrollUtils {
    fun attachScrollListener(view: View?, scrollView: ObservableScrollView?) {
        // Does nothing unless both the view and the scroll view are given.
        if (view == null || scrollView == null) return
        scrollView.setOnScrollChangeListener(ScrollChangeListener(view))
    }
}
