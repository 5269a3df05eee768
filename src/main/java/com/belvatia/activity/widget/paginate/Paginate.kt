package com.belvatia.activity.widget.paginate

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Two-way paging of a list: when the user scrolls within the threshold of the list's top or bottom,
 * the callback loads the page before or after; it is also told when the target row (today's class)
 * scrolls into or out of view.
 */
class Paginate private constructor(private val list: RecyclerView, private val callback: Callback) :
    RecyclerView.OnScrollListener() {

    interface Callback {
        fun onHeadLoad()
        fun onFootLoad()
        fun isLoading(): Boolean
        fun hasLoadedComplete(): Boolean
        fun onTargetVisible()
        fun onTargetInvisible()
    }

    private var threshold = 0
    private var targetIndex = -1
    private var targetVisible: Boolean? = null

    fun setLoadingTriggerThreshold(threshold: Int) = apply { this.threshold = threshold }

    fun setTargetIndex(index: Int) = apply { targetIndex = index }

    fun build() = apply { list.addOnScrollListener(this) }

    fun updateTargetIndex(index: Int) {
        targetIndex = index
        onScrolled(list, 0, 0)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION) return
        val visible = targetIndex in first..last
        if (targetIndex >= 0 && visible != targetVisible) {
            targetVisible = visible
            if (visible) callback.onTargetVisible() else callback.onTargetInvisible()
        }
        if (callback.isLoading() || callback.hasLoadedComplete()) return
        if (dy < 0 && first <= threshold) callback.onHeadLoad()
        else if (dy > 0 && last >= manager.itemCount - 1 - threshold) callback.onFootLoad()
    }

    companion object {
        fun with(list: RecyclerView, callback: Callback) = Paginate(list, callback)
    }
}
