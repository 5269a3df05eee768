/*
 * Reserves space over the mStart..mEnd text as a padded box and draws nothing itself, so the
 * original text is not rendered. getSize stretches the line to about 40 dp plus margins and widens
 * the measured text by 44 dp. The width is capped at screen width minus 48 dp. draw builds rectF
 * from that width and the line bounds and hands it to the listener.
 */
package com.belvatia.activity.widget.richtext

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.annotation.IntRange
import android.text.style.ReplacementSpan

class InputSpan(private val mContext: Context?,
                val answer: String?,
                private val mStart: Int,
                private val mEnd: Int)
    : ReplacementSpan() {

    companion object {
        // 文字左上右下margin
        private var PADDING_LEFT = 17
        private var PADDING_RIGHT = 17
        private var MARGIN_TOP = 2
        private var MARGIN_BOTTOM = 2
        private var MARGIN_LEFT = 5
        private var MARGIN_RIGHT = 5
        private var DEFAULT_HEIGHT = 40
    }

    var width = 0//span占位宽度
        get() = field
        private set

    private var mLeft: Float = 0f
    private var mRight: Float = 0f
    private var mTop: Int = 0
    private var mBottom: Int = 0
    var rectF: RectF = RectF(mLeft, mTop.toFloat(), mRight, mBottom.toFloat())
        get() = field
        private set

    private var mListener: InputSpan.OnInputSpanDrawListener? = null

    interface OnInputSpanDrawListener {
        fun onSpanSizeReady(rectF: RectF)
    }

    fun setOnInputSpanDrawListener(listener: InputSpan.OnInputSpanDrawListener) {
        this.mListener = listener
    }

    override fun getSize(paint: Paint,
                         text: CharSequence,
                         @IntRange(from = 0) start: Int,
                         @IntRange(from = 0) end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        // Any other range, or a null context, gets zero width, so the span only takes space for
        // the exact range it was built with.
        if (mContext == null || start != mStart || end != mEnd) return 0

        if (fm != null) {
            val oriHeight = Math.ceil((fm.descent - fm.ascent).toDouble()).toInt() //获取盒子的高度
            val offset = ((dpToPxInt(DEFAULT_HEIGHT) - oriHeight) * 1.0f / 2).toInt()
            fm.ascent -= dpToPxInt(MARGIN_TOP) + offset  //bottom/top/ascent/descent 都需要重新设置
            fm.descent += dpToPxInt(MARGIN_BOTTOM) + offset
            fm.top = fm.ascent           //存储排版的行上最高文本高度
            fm.bottom = fm.descent       //存储排版的行底部的最低文本高度
        }

        /*
         * measureText: 获取文本的宽度
         * text: 要测量的文本
         * mStart, mEnd: 要测量的文本的起止位置
         */
        val textWidth = paint.measureText(text, mStart, mEnd)
        // Example at density 2: 100 px of text plus 88 px gives 188 px. On a 1080 px screen the
        // cap is 1080 - 96 = 984 px.
        width = (textWidth.toInt() +
                dpToPxInt(PADDING_LEFT + MARGIN_LEFT + PADDING_RIGHT + MARGIN_RIGHT))
        if (width > mContext.resources.displayMetrics.widthPixels - dpToPxInt(48)) { // 最大宽度
            width = mContext.resources.displayMetrics.widthPixels - dpToPxInt(48)
        }
        return width
    }

    override fun draw(canvas: Canvas,
                      text: CharSequence,
                      @IntRange(from = 0) start: Int,
                      @IntRange(from = 0) end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        // draw only compares start and reuses width from the latest getSize call, so rectF
        // reflects whatever width was measured last.
        if (start != mStart) return

        mTop = dpToPxInt(MARGIN_TOP) + top
        mBottom = bottom - dpToPxInt(MARGIN_BOTTOM)
        mLeft = dpToPxInt(MARGIN_LEFT) + x
        // rectF is inset by the 5 dp side margins and the 2 dp vertical margins, so the padding
        // stays inside it.
        mRight = width + x - dpToPxInt(MARGIN_RIGHT)
        rectF = RectF(mLeft, mTop.toFloat(), mRight, mBottom.toFloat())
        mListener?.onSpanSizeReady(rectF)
    }

    /**
     * dp 转转成 px (数值类型)
     */
    private fun dpToPxInt(dpValue: Int): Int {
        // Without a context the density falls back to 0, so every conversion yields 0.
        val density = mContext?.resources?.displayMetrics?.density ?: 0f
        return (dpValue.toFloat() * density + 0.5f).toInt()
    }

}
