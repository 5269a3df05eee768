/*
 * Watches each touch gesture on a pager and tells a registered listener when a swipe ends while
 * pushing past the first or last page. The down event records the start x. Each move event keeps
 * the signed offset from that start and whether it exceeds the touch slop. The up event then
 * checks the current item against that offset. Every event is still passed to the normal pager
 * handling afterwards.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class BorderEventViewPager : HackyViewPager {

    private var mLastX = 0
    private var mIsScroll: Boolean = false
    private var mOffset: Int = 0
    /**
     * Stays 0 with the one-argument constructor, so there any nonzero move counts as a scroll.
     */
    private var mMinScroll: Int = 0
    private var mBounderEventListener: BounderEventListener? = null

    interface BounderEventListener {
        fun leftBounder()

        fun rightBounder()
    }

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val configuration = ViewConfiguration.get(context)
        mMinScroll = configuration.scaledTouchSlop
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            mLastX = event.x.toInt()
            mIsScroll = false
            mOffset = 0
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            mOffset = event.x.toInt() - mLastX
            if (Math.abs(mOffset) > mMinScroll) {
                mIsScroll = true
            } else {
                mIsScroll = false
            }
        } else if (event.action == MotionEvent.ACTION_UP) {
            if (mIsScroll) {
                // The left edge needs a rightward drag of over 100 px, e.g. down at x=50 and a
                // move to x=160 gives offset 110. On the last page, any leftward drag past the
                // slop is enough.
                if (currentItem == 0 && mOffset > 100) {
                    if (mBounderEventListener != null) {
                        mBounderEventListener!!.leftBounder()
                    }
                } else if (currentItem == adapter!!.count - 1 && mOffset < 0) {
                    if (mBounderEventListener != null) {
                        mBounderEventListener!!.rightBounder()
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event)
    }

    fun setBounderEventListener(bounderEventListener: BounderEventListener) {
        this.mBounderEventListener = bounderEventListener
    }
}
