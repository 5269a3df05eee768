/*
 * Inflates a report footer layout into this LinearLayout and shows or hides its lock icon
 * depending on whether VIP is required.
 */
package com.belvatia.activity.ui.home.course.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.belvatia.activity.R

class ClassFooterReport @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        LinearLayout(context, attrs, defStyleAttr) {

    private val mLock: ImageView
    private var needVip = false

    init {
        // Inflating with this as the root attaches the layout and returns this, so findViewById
        // searches the new children.
        mLock = LayoutInflater.from(context).inflate(R.layout.layout_course_detail_report, this)
                .findViewById<View>(R.id.iv_lock) as ImageView
    }

    /**
     * Returns this so calls can be chained. False sets the lock to GONE, so it takes no space
     * rather than only becoming invisible.
     */
    fun setNeedVip(needVip: Boolean): ClassFooterReport {
        this.needVip = needVip
        mLock.visibility = if (needVip) View.VISIBLE else View.GONE
        return this
    }
}
