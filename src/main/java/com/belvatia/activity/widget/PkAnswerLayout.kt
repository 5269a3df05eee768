/*
 * Lets one chosen child of this ConstraintLayout be dragged vertically within the layout through
 * ViewDragHelper, started by touching that child or by dragging in from the right edge. Touch
 * events go to the helper, DragCallback limits the motion, and on release the child's top is kept
 * as its top margin.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.customview.widget.ViewDragHelper
import java.lang.ref.WeakReference

class PkAnswerLayout(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    var dragChild: View? = null
    set(value){
        field = value
        if (value != null) {
            // Each non-null assignment creates a new helper; setting null keeps the previous one.
            dragHelper = ViewDragHelper.create(this, DragCallback(this))
            dragHelper?.setEdgeTrackingEnabled(ViewDragHelper.EDGE_RIGHT)
        }
    }
    private var dragHelper: ViewDragHelper? = null

    override fun computeScroll() {
        // Advances any settling motion one step and redraws until it finishes.
        if (dragHelper?.continueSettling(true) == true) {
            invalidate()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
            if (ev != null) {
                dragHelper?.shouldInterceptTouchEvent(ev) ?: super.onInterceptTouchEvent(ev)
            } else {
                super.onInterceptTouchEvent(ev)
            }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            dragHelper?.processTouchEvent(event)
        }
        // Always consuming keeps the rest of each gesture coming to this layout and its helper.
        return true
    }

    class DragCallback(anchor: PkAnswerLayout): ViewDragHelper.Callback() {
        /**
         * Held weakly so this callback, owned through the helper, does not keep the layout alive.
         */
        private val layoutRef = WeakReference<PkAnswerLayout>(anchor)

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            Log.d("PkAnswerLayout", "onEdgeDragStarted")
            // Captures dragChild for this pointer even when the touch did not start on it.
            layoutRef.get()?.dragChild?.let { layoutRef.get()?.dragHelper?.captureChildView(it, pointerId) }
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean = child == layoutRef.get()?.dragChild

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            val layout = layoutRef.get()
            return when {
                top < 0 -> 0
                // Keeps the child inside the layout, e.g. layout 1000 and child 200 clamp top to
                // 0..800.
                layout != null && top > layout.measuredHeight - (layout.dragChild?.measuredHeight ?: 0) -> layout.measuredHeight - (layout.dragChild?.measuredHeight ?: 0)
                else -> top
            }
        }

        /**
         * Returning the current left locks horizontal movement.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        override fun getViewVerticalDragRange(child: View): Int = layoutRef.get()?.let { it.measuredHeight - (it.dragChild?.measuredHeight?: 0) } ?: super.getViewVerticalDragRange(child)

        /**
         * A nonzero range still feeds ViewDragHelper's slop checks when it decides whether to
         * intercept.
         */
        override fun getViewHorizontalDragRange(child: View): Int = layoutRef.get()?.let { it.measuredWidth - (it.dragChild?.measuredWidth ?: 0)} ?: super.getViewHorizontalDragRange(child)

        override fun onViewPositionChanged(
                changedView: View,
                left: Int,
                top: Int,
                dx: Int,
                dy: Int
        ) {
            layoutRef.get()?.invalidate()
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            layoutRef.get()?.apply {
                dragChild?.let {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    // Stores the dropped position as the top margin, keeping the other margins, so
                    // the layout params hold where the child was left.
                    layoutParams.setMargins(layoutParams.leftMargin, releasedChild.top, layoutParams.rightMargin, layoutParams.bottomMargin)
                }
                invalidate()
            }
        }
    }
}
