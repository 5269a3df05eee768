/*
 * A pill-shaped progress bar. The full-width background is drawn first, then a fill whose width is
 * in proportion to current/total. A label can be centered over the filled part. initAttributes
 * copies the XML attributes into the three paints. setProgress clamps the values and requests a
 * redraw.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R

class StripProgressBar @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : View(context, attrs, defStyleAttr) {

    var currentProgress: Int = 0

    /**
     * Used as the divisor in onDraw, so the fill width is a fraction of this value.
     */
    var totalProgress: Int = 1

    private val bgPaint: Paint = Paint()

    private val schedulePaint: Paint = Paint()

    private val textPaint: Paint = Paint()

    var showText = true

    var bgColor = R.color.color_FF2797

    var scheduleColor = R.color.color_FF2797

    var textSize = 13f

    var textColor = R.color.white

    var finishHint = "已完成"

    init {
        context?.also {
            initAttributes(it, attrs)
        }
    }

    /**
     * The paints take their colors and text size only here. Assigning bgColor, scheduleColor,
     * textSize or textColor later does not change what is drawn unless this runs again.
     */
    fun initAttributes(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.StripProgressBar)
        bgColor = array.getColor(R.styleable.StripProgressBar_bgColor, context.resources.getColor(R.color.color_FF2797))
        scheduleColor = array.getColor(R.styleable.StripProgressBar_scheduleColor, context.resources.getColor(R.color.color_FF2797))
        textSize = array.getDimension(R.styleable.StripProgressBar_textSize, textSize)
        showText = array.getBoolean(R.styleable.StripProgressBar_showText, showText)
        textColor = array.getColor(R.styleable.StripProgressBar_textColor, context.resources.getColor(R.color.white))

        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.FILL

        schedulePaint.isAntiAlias = true
        schedulePaint.color = scheduleColor
        schedulePaint.style = Paint.Style.FILL

        textPaint.isAntiAlias = true
        textPaint.color = textColor
        textPaint.textSize = textSize

        array.recycle()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.also {
            it.drawRoundRect(RectF(0f, 0f, it.width.toFloat(), it.height.toFloat()), it.height / 2f, it.height / 2f, bgPaint)
            // The integer product is taken before the float divide. Example: width 300 with
            // progress 2/5 gives a fill 120 px wide.
            val scheduleWidth = (it.width * currentProgress).toFloat() / totalProgress
            it.drawRoundRect(RectF(0f, 0f, scheduleWidth, it.height.toFloat()), it.height / 2f, it.height / 2f, schedulePaint)
            if (showText) {
                val rect = Rect()
                // Reaching the total shows finishHint instead of the fraction.
                val txt = if (currentProgress == totalProgress) finishHint else "$currentProgress/$totalProgress"
                textPaint.getTextBounds(txt, 0, txt.length, rect)
                val textW = rect.width()
                val fontMetrics = textPaint.fontMetrics
                val height = measuredHeight
                val top = fontMetrics.top
                val bottom = fontMetrics.bottom
                // This centers the font's top-to-bottom box in the view. With top -15, bottom 4
                // and height 40, the baseline lands at y = 25.5.
                val y = (height - bottom + top) / 2 - top
                // The label is centered inside the filled part, not across the whole bar.
                it.drawText(txt, scheduleWidth / 2 - textW / 2f, y, textPaint)
            }
        }
    }

    fun setProgress(current: Int, total: Int, changeShowText: Boolean = true) {
        // Current is capped at total, so the fill never goes past the full width.
        if (current >= total) this.currentProgress = total else this.currentProgress = current
        if (changeShowText) {
            // This checks the unclamped current. Zero progress hides the label, and any other
            // value shows it.
            this.showText = current != 0
        }
        this.totalProgress = total
        // postInvalidate lets a non-UI thread call this method.
        postInvalidate()
    }
}
