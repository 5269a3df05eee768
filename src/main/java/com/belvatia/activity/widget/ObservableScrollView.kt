/*
 * Passes each scroll change of this NestedScrollView, after the base handling, to one optional
 * listener.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

open class ObservableScrollView @JvmOverloads constructor(context: Context, attrs:AttributeSet? = null, defStyleAttr: Int = 0): NestedScrollView(context, attrs, defStyleAttr) {
    private var scrollListener: ScrollChangedListener? = null

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        scrollListener?.onScrollChanged(left, top, oldLeft, oldTop)
    }

    fun setScrollChangedListener(scrollChangedListener: ScrollChangedListener) {
        // Replaces any earlier listener; only one is kept.
        scrollListener = scrollChangedListener
    }

    /**
     * Receives the new and previous horizontal and vertical scroll offsets.
     */
    interface ScrollChangedListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }
}
