/*
 * A ViewPager whose touch interception catches IllegalArgumentException from the base
 * implementation. Such an event is simply not intercepted, rather than letting the exception
 * propagate through touch dispatch.
 */
package com.belvatia.activity.widget

import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

open class HackyViewPager : ViewPager {
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            return false // ignore the error and don't intercept
        }

    }
}
