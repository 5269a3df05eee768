/*
 * Detects a horizontal swipe that goes past the first or last page and reports it to a listener.
 * On down, dispatchTouchEvent records the x position. Each move updates the offset and whether it
 * passed the touch slop. On up, it checks the current page against the direction of the swipe. The
 * event is always passed on to ViewPager afterwards, so paging itself is unchanged.
 */
package com.belvatia.activity.widget.viewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import kotlin.math.abs

class BorderEventViewPager: HackyViewPager {

    private var downX = 0
    private var touchSlop = 0
    private var hasMoved = false
    private var deltaX = 0

    private var bounderEventListener: BounderEventListener? = null

    /**
     * This constructor leaves touchSlop at 0, so any nonzero move counts as movement.
     */
    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if(event.action == MotionEvent.ACTION_DOWN) {
            downX = event.x.toInt()
            hasMoved = false
            deltaX = 0
        } else if(event.action == MotionEvent.ACTION_MOVE) {
            // UP does not update deltaX, so the check on UP uses the offset from the last MOVE.
            deltaX = event.x.toInt() - downX
            hasMoved = abs(deltaX) > touchSlop
        } else if(event.action == MotionEvent.ACTION_UP) {
            if (hasMoved) {
                // On the first page, only a rightward swipe of more than 100 px counts. For
                // example, down at x 50 and a last move at x 200 give a deltaX of 150.
                if(currentItem == 0 && deltaX > 100) {
                    bounderEventListener?.onLeftBorderReached()
                }
                else if(currentItem == adapter!!.count - 1 && deltaX < 0) {
                    bounderEventListener?.onRightBorderReached()
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setBounderEventListener(bounderEventListener: BounderEventListener) {
        this.bounderEventListener = bounderEventListener
    }

    interface BounderEventListener {

        fun onLeftBorderReached()

        fun onRightBorderReached()
    }
}
