/*
 * Draws a vertical rounded progress bar whose gradient fill rises from the bottom. onDraw paints a
 * rounded background, an inner rounded shape inset by 1.5 dp, and a gradient fill from a top
 * offset down to the inner bottom edge. setProgress turns a 0 to 100 value into that offset and
 * calls its callback once progress reaches zero or less.
 */
package com.belvatia.activity.widget.video

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.belvatia.activity.utils.DensityUtils

class VideoPanelVerProgress(
    context: Context, attributeSet: AttributeSet
): View(context, attributeSet) {

    private var paint: Paint = Paint()

    private var viewHeight = 0f

    private var viewWidth = 0

    // distance of the filled part's top from the inner top edge
    private var progressOffset = 0f

    /**
     * Inset of the inner shape and of the fill from every edge, in pixels.
     */
    private val strokeInset = DensityUtils.dpToPx(1.5f).toFloat()

    private var rect = RectF()

    init {
        paint.apply {
            isAntiAlias = true
            strokeWidth = strokeInset
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Half the width, with integer division, gives fully rounded ends; a width of 25 gives a
        // radius of 12.
        val radius = viewWidth/2

        paint.color = Color.parseColor("#F9F9F9")
        rect.set(0f, 0f, viewWidth.toFloat(), viewHeight)
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        paint.color = Color.parseColor("#F9F9F9")
        rect.set(strokeInset, strokeInset, viewWidth - strokeInset, viewHeight - strokeInset)
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        paint.apply {
            shader = LinearGradient(
                strokeInset,
                strokeInset,
                viewWidth - strokeInset,
                viewHeight - strokeInset,
                Color.parseColor("#FFC757"),
                Color.parseColor("#FF7C64"),
                Shader.TileMode.MIRROR
            )
        }

        // While a shader is set, it and not this colour supplies the fill.
        paint.color = Color.parseColor("#FFFFFF")
        // Clamps the top so a large offset gives an empty fill instead of an inverted rectangle.
        val top = if (strokeInset + progressOffset >= viewHeight - strokeInset) viewHeight - strokeInset else strokeInset + progressOffset
        rect.set(strokeInset, top, viewWidth - strokeInset, viewHeight - strokeInset)
        canvas?.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

        // Clears the gradient so the next draw's background shapes use plain colours.
        paint.shader = null
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewHeight =  measuredHeight.toFloat()
        viewWidth = measuredWidth
    }

    fun setProgress(progress: Int, complete: () -> Unit) {
        // With a height of 200 and progress 30, the offset is 2 × 70 = 140, so the fill covers the
        // lowest 60 pixels less the inset; before measuring the height is 0 and so is the offset.
        progressOffset = (viewHeight / 100) * (100 - progress)
        invalidate()

        if (progress <= 0) {
            complete.invoke()
        }

    }

}
