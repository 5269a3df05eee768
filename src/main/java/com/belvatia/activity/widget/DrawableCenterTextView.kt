/*
 * Centres a left compound drawable and its text together as one block. After layout, the block
 * width is measured and the right padding is set so the text area is exactly that wide. onDraw
 * then shifts the canvas right by half of the leftover space.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DrawableCenterTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private var drawableContentWidth: Float = 0f

    override fun onDraw(canvas: Canvas) {
        if (drawableContentWidth > 0) {
            canvas.translate((width.toFloat() - drawableContentWidth) / 2, 0f)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val drawable = compoundDrawables[0]
        if (drawable != null) {
            val textW = paint.measureText(text.toString())
            // Example: width 200, text 60, icon 24 and drawable padding 8 give 92, a right padding
            // of 108 and a 54px shift. Only the left drawable is checked, and the text is measured
            // as one line.
            drawableContentWidth = textW + drawable.intrinsicWidth + compoundDrawablePadding
            setPadding(0, paddingTop, (width - drawableContentWidth).toInt(), paddingBottom)
        }
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        // Setting a background can replace the view's padding, so the computed padding is applied
        // again.
        val drawable = compoundDrawables[0]
        if (drawable != null) {
            val textW = paint.measureText(text.toString())
            drawableContentWidth = textW + drawable.intrinsicWidth + compoundDrawablePadding
            setPadding(0, paddingTop, (width - drawableContentWidth).toInt(), paddingBottom)
        }
    }
}
