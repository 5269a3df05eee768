package com.belvatia.activity.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Rounded bar of how far the scholarship already got goes toward a gift (current of max), filled
 * with a short animation; recycle stops it before the row is bound again.
 */
class GiftProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var fraction = 0f
    private var animator: ValueAnimator? = null

    fun setProgress(current: Float, max: Float, remain: Float) {
        recycle()
        val target = if (max <= 0f) 0f else (current / max).coerceIn(0f, 1f)
        animator = ValueAnimator.ofFloat(0f, target).apply {
            duration = 600
            addUpdateListener {
                fraction = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    fun recycle() {
        animator?.cancel()
        animator = null
        fraction = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val h = height.toFloat()
        paint.color = Color.parseColor("#FFE0B2")
        rect.set(0f, 0f, width.toFloat(), h)
        canvas.drawRoundRect(rect, h / 2, h / 2, paint)
        paint.color = Color.parseColor("#FB8C00")
        rect.set(0f, 0f, maxOf(h, width * fraction), h)
        canvas.drawRoundRect(rect, h / 2, h / 2, paint)
    }
}
