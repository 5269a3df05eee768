/*
 * A LinearLayoutManager whose smooth scrolls end with the target item centred in the RecyclerView.
 * Each smoothScrollToPosition call builds a new CenterSmoothScroller, which sets both where the
 * item stops and how fast it moves.
 */
package com.belvatia.activity.ui.setting.about

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(context: Context?) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val centerSmoothScroller = CenterSmoothScroller(recyclerView.context)
        centerSmoothScroller.targetPosition = position
        startSmoothScroll(centerSmoothScroller)
    }

    private class CenterSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        // 返回让目标 view 的中心与容器中心对齐所需的偏移量
        override fun calculateDtToFit(
            viewStart: Int,
            viewEnd: Int,
            boxStart: Int,
            boxEnd: Int,
            snapPreference: Int
        ): Int {
            // Ignores snapPreference and aligns centres: with box 0..1000 and view 100..300 the
            // result is 500 - 200 = 300, moving the view 300 px toward the end.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }

        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            // A fixed 0.8 ms per pixel that ignores displayMetrics, so scroll time depends only on
            // raw pixel distance, not on screen density.
            return 0.8f
        }
    }
}
