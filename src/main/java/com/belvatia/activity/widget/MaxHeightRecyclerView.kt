/*
 * Caps a RecyclerView's measured height at a styled maximum, passing the parent's height spec
 * through when no positive cap is set.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.belvatia.activity.R

class MaxHeightRecyclerView : RecyclerView {

    private var maxHeight = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, -1)
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(context, attr, defStyle) {
        initAttributes(context, attr)
    }

    fun initAttributes(context: Context, attr: AttributeSet?) {
        val a = context.obtainStyledAttributes(attr, R.styleable.MaxHeightRecyclerView)
        // Reads the styleable's first attribute; getLayoutDimension returns negative values for
        // match_parent and wrap_content, and those leave the cap disabled.
        maxHeight = a.getLayoutDimension(0, maxHeight)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // A positive cap replaces the parent's spec with AT_MOST; for example, maxHeight 600 px
        // with 900 px of items measures 600 px.
        super.onMeasure(widthSpec, if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec)
    }
}
