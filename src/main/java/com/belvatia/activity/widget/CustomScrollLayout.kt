/*
 * Wraps a RecyclerView and decides vertical drags before they reach it. dispatchTouchEvent records
 * the touch-down point. Once a move drifts more than 20 raw pixels vertically, the event is no
 * longer passed on and isItemUnstarred supplies the result instead. onFinishInflate caches the
 * first child and its layout manager for that check.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.ui.booktool.followup.FollowUpAdapter

class CustomScrollLayout(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    var starX: Float = 0f

    var starY: Float = 0f

    private val touchSlop = 20

    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: FollowUpAdapter? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when(ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                starX = ev.x
                starY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = Math.abs(ev.y - starY)
                // Example: after a touch-down at y=100, a move to y=115 is dispatched normally. A
                // move to y=125 is a downward drag, returns false and never reaches the child.
                if(dy > touchSlop) {
                    return if(ev.y > starY) {
                        isItemUnstarred(true)
                    } else {
                        isItemUnstarred(false)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    // True when the first visible item's sentence has no star yet
    private fun isItemUnstarred(canScroll: Boolean): Boolean {
        if(canScroll) {
            return false
        }
        adapter = recyclerView?.adapter as? FollowUpAdapter
        // Falls back to position 1 when no layout manager is cached, and the size check then needs
        // at least two items.
        var start = layoutManager?.findFirstVisibleItemPosition() ?: 1
        if(start < adapter?.list?.size ?: 0) {
            val starItem = adapter?.getItem(start)
            if(starItem != null) {
                // A null sentence or null star counts as -1, so the item is reported as unstarred.
                return (starItem.sentence?.star?:-1) < 0
            } else {
                return false
            }
        } else {
            return false
        }
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // The first child must be a RecyclerView using a LinearLayoutManager, or be absent,
        // otherwise these casts throw.
        recyclerView = getChildAt(0) as RecyclerView?
        layoutManager = recyclerView?.layoutManager as LinearLayoutManager?
    }
}
