/*
 * Draws a looping ripple: a filled circle at the view's center whose radius grows every frame and
 * jumps back to start. onMeasure fixes the size, start radius and gradient. onVisibilityChanged
 * starts or stops the loop. While running, onDraw moves the radius forward and asks for the next
 * frame.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/**
 * centered radial gradient only
 * */
class SimpleRippleView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var gradient: RadialGradient? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var size: Int = 0

    private var running = false

    /**
     * Current ripple radius in pixels. It cycles from size/4 up to size/2.
     */
    private var radius = 0f

    init {
        paint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas?) {
        if (!running) return
        radius += 0.5f
        // With size 200, the radius goes 50, 50.5 … 100, then resets to 50. That is one hundred
        // frames per cycle.
        if (radius >= size / 2) radius = (size / 4).toFloat()
        paint.shader = gradient
        canvas?.drawCircle((size / 2).toFloat(), (size / 2).toFloat(), radius, paint)
        // Asking to redraw from inside onDraw keeps the animation going until running turns false.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        size = measuredWidth
        radius = (size / 4).toFloat()
        // The center is transparent and fades to the parsed color at radius size/4. CLAMP keeps
        // that edge color across the rest of each larger circle.
        gradient = RadialGradient(
            (size / 2).toFloat(),
            (size / 2).toFloat(),
            (size / 4).toFloat(),
            Color.TRANSPARENT,
            Color.parseColor("#AAFFFFFF"),
            Shader.TileMode.CLAMP
        )
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only the VISIBLE state keeps the frame loop running.
        running = visibility == View.VISIBLE
        invalidate()
    }
}
