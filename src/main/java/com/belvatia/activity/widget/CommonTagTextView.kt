/*
 * Displays a line of text whose leading tag is drawn as a filled, rounded badge ahead of the plain
 * text. Styling is read once from XML attributes in the constructor. setTagText joins tag and text
 * and attaches a TagSpan over the tag's range. Text layout calls the span's getSize before draw,
 * so draw relies on the width cached by getSize. Every span shares the view's textPaint, whose
 * size is set at the end of construction and whose color draw switches between fill and text.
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
import androidx.appcompat.widget.AppCompatTextView
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class CommonTagTextView : AppCompatTextView {

    /**
     * These defaults are overwritten by the attribute constructor, which is the only way to build
     * this view.
     */
    private var textColor: Int = Color.parseColor("#7D8289")
    private var textSize: Int = DensityUtils.dp2px(11f)
    private var backgroundColor: Int = Color.parseColor("#F7F8F9")
    private var paddingLeft: Int = DensityUtils.dp2px(6f)
    private var paddingRight: Int = DensityUtils.dp2px(6f)
    private var marginLeft: Int = DensityUtils.dp2px(1.5f)
    private var marginRight: Int = DensityUtils.dp2px(1.5f)
    private var textSpacing: Int = DensityUtils.dp2px(5f)
    private var cornerRadius: Int = DensityUtils.dp2px(4f)

    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        context.obtainStyledAttributes(attrs, R.styleable.CommonTagTextView).apply {
            textColor = getColor(R.styleable.CommonTagTextView_ctt_text_color, Color.parseColor("#7D8289"))
            textSize = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_text_size, DensityUtils.dp2px(11f))

            backgroundColor = getColor(R.styleable.CommonTagTextView_ctt_background_color, Color.parseColor("#F7F8F9"))

            // Any of the four per-side attributes left unset falls back to this horizontal value,
            // not to the 6dp or 1.5dp field defaults.
            val paddingHorizontal = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_horizontal_padding, DensityUtils.dp2px(6f))
            paddingLeft = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_padding_left, paddingHorizontal)
            marginLeft = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_start_margin, paddingHorizontal)
            paddingRight = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_padding_right, paddingHorizontal)
            marginRight = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_margin_end, paddingHorizontal)

            textSpacing = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_gap, DensityUtils.dp2px(5f))

            cornerRadius = getDimensionPixelSize(R.styleable.CommonTagTextView_ctt_corner_radius, DensityUtils.dp2px(4f))
            recycle()
        }
        // This must run after the attributes are read; a TagSpan measures textHeight from this
        // paint when it is created.
        textPaint.textSize = textSize.toFloat()
    }

    fun setTagText(tag: String, text: String) {
        val ss = SpannableString("$tag$text").apply {
            // Arguments bind by position to TagSpan's parameters, so the span's own names
            // (rightMargin, textSpacing, extraWidth, bottomPadding) receive these values in this
            // order.
            setSpan(TagSpan(cornerRadius,
                textSpacing,
                paddingLeft,
                marginLeft,
                paddingRight,
                marginRight,
                backgroundColor,
                textColor), 0, tag.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        setText(ss)
    }

    /**
     * Holds per-span geometry but draws with the outer view's textPaint, not the paint the
     * framework passes in.
     */
    private inner class TagSpan(private val cornerRadius: Int,
                private val rightMargin: Int,
                private val leftPadding: Int,
                private val textSpacing: Int,
                private val extraWidth: Int,
                private val bottomPadding: Int,
                private val backgroundColor: Int,
                private val textColor: Int): ReplacementSpan() {

        /**
         * Written by getSize and read by draw; stays 0 until the tag has been measured.
         */
        private var measuredWidth: Int = 0
        private val textHeight: Float = textPaint.descent() - textPaint.ascent()
        private val totalHeight = textHeight + textSpacing + bottomPadding
        private val rect = RectF()

        override fun draw(canvas: Canvas,
                          text: CharSequence,
                          start: Int,
                          end: Int,
                          x: Float,
                          top: Int,
                          y: Int,
                          bottom: Int,
                          paint: Paint) {
            // A quarter of the spare line height is inset at the top and at the bottom, e.g. a
            // 40px line with totalHeight 24 gives 4px.
            val padding = (bottom - top - totalHeight)/4
            rect.left = x
            // The last rightMargin pixels of the measured width stay unfilled, leaving a gap
            // before the following text.
            rect.right = x + measuredWidth - rightMargin
            rect.top = padding
            rect.bottom = bottom - padding
            textPaint.color = backgroundColor
            canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), textPaint)
            textPaint.color = textColor
            val tag = text.subSequence(start, end).toString()
            // The baseline sits textHeight plus textSpacing below the badge's top; the x offset is
            // leftPadding from the badge edge.
            canvas.drawText(tag, rect.left + leftPadding, rect.top + textHeight + textSpacing, textPaint)
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            // For example, a 20px tag with rightMargin 5, leftPadding 6 and extraWidth 6 gives 37,
            // of which draw fills 32; fm is left unchanged.
            measuredWidth = textPaint.measureText(text.subSequence(start, end).toString()).toInt() + rightMargin + leftPadding + extraWidth
            return measuredWidth
        }

    }

}
