/*
 * Draws a course title as a zero-padded index in a rounded tag followed by the title text.
 * setTitle picks the text color and size from the enabled and highlighted flags, using values read
 * from styled attributes, and formats the string resource. It then puts a RoundedBackgroundSpan
 * over the leading number characters. The span measures and draws with its own TextPaint at the
 * smaller tag size, sharing that paint and one RectF across draws.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView

import com.belvatia.activity.R

class CourseTitle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val selectedColor: Int
    private val selectedBackgroundColor: Int
    private val backgroundColor = Color.parseColor("#F7F8F9")
    private val textColorEnabled: Int
    private val textColorDisabled: Int

    private var numberText = ""

    private val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private val backgroundRect = RectF()

    private val paintTextSize: Int
    private val textSizeNormal: Int
    private val textSizeHighlighted: Int

    init {
        // Each default applies when its attribute is absent.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CourseTitle)
        selectedColor = array.getColor(R.styleable.CourseTitle_ct_selected_color, Color.parseColor("#01AFFE"))
        selectedBackgroundColor = array.getColor(R.styleable.CourseTitle_ct_selected_background, Color.parseColor("#1a01affe"))
        textColorEnabled = array.getColor(R.styleable.CourseTitle_ct_title_color, Color.parseColor("#464646"))
        textColorDisabled = array.getColor(R.styleable.CourseTitle_ct_disabled_color, Color.parseColor("#A9AFB3"))
        paintTextSize = array.getDimensionPixelSize(R.styleable.CourseTitle_ct_tag_text_size, spToPx(10f))
        textSizeNormal = array.getDimensionPixelSize(R.styleable.CourseTitle_ct_text_size, spToPx(16f))
        textSizeHighlighted = array.getDimensionPixelSize(R.styleable.CourseTitle_ct_highlight_text_size, spToPx(16f))
        array.recycle()
        textPaint.textSize = paintTextSize.toFloat()
    }

    fun setTitle(index: Int, title: String, isHighlighted: Boolean, enable: Boolean) {
        // Pads to three digits: 7 gives 007, 42 gives 042, and 100 or more is kept as is.
        numberText = when {
            index < 10 -> "00$index"
            index >= 100 -> index.toString()
            else -> "0$index"
        }
        setTextColor(if (enable) textColorEnabled else textColorDisabled)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (isHighlighted) textSizeHighlighted else textSizeNormal).toFloat())
        val spannable = SpannableString(context.getString(R.string.course_title_number, numberText, title))
        // The span covers the first numberText.length characters of the formatted string.
        spannable.setSpan(RoundedBackgroundSpan(enable), 0, numberText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        text = spannable
    }

    private fun spToPx(sp: Float): Int {
        // Truncates toward zero; with a scaledDensity of 3.0, 10 sp becomes 30 px.
        return (sp * resources.displayMetrics.scaledDensity).toInt()
    }

    private inner class RoundedBackgroundSpan(private val enabled: Boolean) : ReplacementSpan() {

        private var spanWidth: Int = 0
        /**
         * Taken from textPaint when the span is created, so it reflects the tag text size set in
         * init.
         */
        private val textHeight: Float = textPaint.descent() - textPaint.ascent()
        private val radius: Float = spToPx(4f).toFloat()

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            // A quarter of the spare line height becomes the inset: for a line with top 0, bottom
            // 40 and a text height of 16, the margin is 6, so the rect spans 6 to 34.
            val verticalMargin = (bottom - top - textHeight) / 4
            backgroundRect.left = x
            backgroundRect.right = x + spanWidth
            backgroundRect.top = verticalMargin
            backgroundRect.bottom = bottom - verticalMargin
            // The shared paint is recolored twice per draw, first for the background and then for
            // the number text.
            textPaint.color = if (enabled) selectedBackgroundColor else backgroundColor
            canvas.drawRoundRect(backgroundRect, radius, radius, textPaint)
            textPaint.color = if (enabled) selectedColor else textColorDisabled
            // The text starts one radius in from the left edge, half of the 8 sp padding added in
            // getSize, and its baseline sits the tag paint's descent above y.
            canvas.drawText(text.subSequence(start, end).toString(), backgroundRect.left + radius, y - textPaint.descent(), textPaint)
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // The width is kept for draw; the font metrics are left untouched, so the span does
            // not change the line height.
            spanWidth = textPaint.measureText(text.subSequence(start, end).toString()).toInt() + spToPx(8f)
            return spanWidth
        }

    }

}
