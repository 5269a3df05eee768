/*
 * Extends AppBarLayout's standard scrolling so a running fling stops when the user touches down or
 * a new nested scroll starts. It can also ignore scroll passes while a non-touch nested scroll is
 * under way. Touch interception copies nonTouchScrolling into blockScrolling, both nested-scroll
 * callbacks skip the parent logic while blockScrolling is set, and onStopNestedScroll clears both
 * flags. Stopping a fling reaches private fields of the parent classes through reflection, trying
 * two field names for each.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout
import java.lang.reflect.Field

class FixedAppBarLayoutBehavior: AppBarLayout.Behavior {

    /**
     * Set by any TYPE_NON_TOUCH pre-scroll and cleared only when a nested scroll stops.
     */
    private var nonTouchScrolling = false
    /**
     * Snapshot taken on each intercepted touch event; when it is true, onNestedPreScroll and
     * onNestedScroll do nothing.
     */
    private var blockScrolling = false


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Looks for mFlingRunnable two classes above this one. If that field is missing, it looks one
     * class higher for flingRunnable, and a miss there throws NoSuchFieldException to the caller.
     */
    private fun getFlingRunnableField(): Field? {
        var cl: Class<*>? = FixedAppBarLayoutBehavior::class.java
        var flingRunnableField: Field? = null
        try {
            flingRunnableField = cl?.superclass?.superclass?.getDeclaredField("mFlingRunnable")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            cl = cl?.superclass?.superclass?.superclass
            flingRunnableField = cl?.getDeclaredField("flingRunnable")
        }
        return flingRunnableField
    }

    /**
     * Uses the same two-step lookup as getFlingRunnableField, with mScroller and then scroller.
     */
    private fun getScrollerField(): Field? {
        var cl: Class<*>? = FixedAppBarLayoutBehavior::class.java
        var scrollerField: Field? = null
        try {
            scrollerField = cl?.superclass?.superclass?.getDeclaredField("mScroller")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            cl = cl?.superclass?.superclass?.superclass
            scrollerField = cl?.getDeclaredField("scroller")
        }
        return scrollerField
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: AppBarLayout, ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        // Example: if TYPE_NON_TOUCH pre-scrolls arrived and the nested scroll has not yet
        // stopped, a new touch sets blockScrolling to true, and the following nested scroll passes
        // are dropped.
        blockScrolling = nonTouchScrolling
        if (action == MotionEvent.ACTION_DOWN) {
            stopFling(child)
        }
        return super.onInterceptTouchEvent(parent,child,ev)
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if(type == ViewCompat.TYPE_NON_TOUCH) nonTouchScrolling = true
        if(!blockScrolling) {
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int, consumed: IntArray) {
        if(!blockScrolling) {
            super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed)
        }
    }

    override fun onStartNestedScroll(parent: CoordinatorLayout, child: AppBarLayout, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        stopFling(child)
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type)
    }

    override fun onStopNestedScroll(coordinatorLayout: CoordinatorLayout, abl: AppBarLayout, target: View, type: Int) {
        super.onStopNestedScroll(coordinatorLayout, abl, target, type)
        nonTouchScrolling = false
        blockScrolling = false
    }

    // Stops a running fling of the parent behavior through its private fields.
    private fun stopFling(layout: AppBarLayout) {
        try {
            val flingRunnableField: Field? = getFlingRunnableField()
            val scrollerField: Field? = getScrollerField()
            flingRunnableField?.isAccessible = true
            scrollerField?.isAccessible = true
            // as? gives null when the field is empty or holds another type, and then the matching
            // step below is skipped.
            val flingRunnable = flingRunnableField?.get(this) as? Runnable
            val scroller = scrollerField?.get(this) as? OverScroller
            if (flingRunnable != null) {
                layout.removeCallbacks(flingRunnable)
                // Clearing the field after removing the callback leaves the parent with no pending
                // fling runnable.
                flingRunnableField?.set(this, null)
            }
            if (scroller != null && !scroller.isFinished) {
                scroller.abortAnimation()
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
