/*
 * Keeps a vertical list from being dragged by the user while code can still scroll it smoothly so
 * the target item lands at the top.
 */
package com.belvatia.activity.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScrollLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean {
        return false
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val startSnapSmoothScroller = StartSnapSmoothScroller(recyclerView, recyclerView?.context)
        startSnapSmoothScroller.targetPosition = position
        startSmoothScroll(startSnapSmoothScroller)
    }

    private class StartSnapSmoothScroller(recyclerView: RecyclerView?, context: Context?) :
            LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        /**
         * The base class measures nothing when the manager can't scroll vertically, which here
         * only bars the finger: the offset is measured as it measures it, for code's scrolls.
         */
        override fun calculateDyToMakeVisible(view: View, snapPreference: Int): Int {
            // A scroller not attached to a layout manager moves nothing.
            val manager = layoutManager ?: return 0
            val params = view.layoutParams as RecyclerView.LayoutParams
            // With SNAP_TO_START the result is the top of the padded area minus the item's top
            // including its margin; paddingTop 0 and an item top at 300 give -300, which the base
            // class negates into a 300-pixel scroll.
            return calculateDtToFit(manager.getDecoratedTop(view) - params.topMargin,
                    manager.getDecoratedBottom(view) + params.bottomMargin,
                    manager.paddingTop, manager.height - manager.paddingBottom, snapPreference)
        }
    }

}
