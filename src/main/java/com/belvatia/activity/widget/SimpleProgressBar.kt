/*
 * Draws a grey rounded track with an orange fill whose width is the fraction done / total.
 * setProgress animates fraction from its current value to the new one over 300ms. release stops
 * any running animation.
 */
package com.belvatia.activity.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A rounded bar filled to done / total, sliding to a new value. */
class SimpleProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    /**
     * Number lets callers pass Int, Long or Double; each one is compared and divided as a Float.
     */
    fun setProgress(done: Number, total: Number) {
        // A total of 0 or less gives an empty bar; 3 of 4 gives 0.75, and 5 of 4 is clamped to 1.
        val target = if (total.toFloat() <= 0f) 0f else (done.toFloat() / total.toFloat()).coerceIn(0f, 1f)
        animator?.cancel()
        // Starting from the current fraction makes repeated calls slide rather than restart from
        // empty.
        animator = ValueAnimator.ofFloat(fraction, target).apply {
            duration = 300L
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * Leaves fraction unchanged, so the bar keeps the last value it drew.
     */
    fun release() {
        animator?.cancel()
        animator = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = Color.parseColor("#EEEEEE")
        canvas.drawRoundRect(rect, radius, radius, paint)
        // A fraction of 0 makes a zero-width rectangle, so only the track shows.
        rect.right = width * fraction
        paint.color = Color.parseColor("#FF8A00")
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
