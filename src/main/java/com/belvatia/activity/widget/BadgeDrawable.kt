/*
 * Draws a rounded-rectangle badge that shows either a number or one or two pieces of text, sized
 * from its text size and padding and shrunk to fit its bounds. A Builder fills a BadgeParams
 * object that the drawable keeps as its mutable state, and the constructor sets up the text paint,
 * corner radii and size from it. measureSize recomputes the intrinsic size and the cached text
 * widths whenever the text size or bounds change. draw then centres the background inside the
 * bounds and places each text using those cached widths, ellipsizing any text that no longer fits.
 */
package com.belvatia.activity.widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import kotlin.annotation.AnnotationRetention

class BadgeDrawable private constructor(builder: BadgeParams) : Drawable() {

    companion object {
        /**
         * Scales dp by the system display density; the added 0.5 makes a later toInt() round to
         * nearest, e.g. 3dp at density 2.75 gives 8.75, which truncates to 8.
         */
        private fun dpToPixels(dp: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            return dp * metrics.density + 0.5f
        }

        /**
         * Uses scaledDensity, so the default text size follows the user's font scale as well as
         * the screen density.
         */
        private fun spToPixels(sp: Float): Float {
            val metrics = Resources.getSystem().displayMetrics
            return sp * metrics.scaledDensity + 0.5f
        }
    }

    /**
     * The same object the Builder filled, so setRadius and setTextSize write their new values back
     * into it.
     */
    private val params = builder

    /**
     * Recomputed by measureSize and reported through getIntrinsicWidth and getIntrinsicHeight.
     */
    private var intrinsicWidth = 0

    private var intrinsicHeight = 0

    /**
     * Eight values, an x/y radius pair per corner in RoundRectShape's order: top-left, top-right,
     * bottom-right, bottom-left. setRadius writes into these arrays in place after the shapes
     * below are built from them.
     */
    private val backgroundRadii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    private val radiiOfText1 = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
    private val radiiOfText2 = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)

    private val textPaint = Paint()
    /**
     * Set by setTextSize before draw runs; draw reads top and bottom from it to centre the text
     * vertically.
     */
    private var fontMetrics: Paint.FontMetrics? = null

    /**
     * Measured widths of text1 and text2, cut down in measureSize when the bounds are narrower.
     * draw uses them both to place the text and as the ellipsize limit.
     */
    private var firstTextWidth = 0
    private var secondTextWidth = 0

    private val backgroundDrawable = ShapeDrawable(RoundRectShape(backgroundRadii, null, null))
    private val backgroundDrawableOfText1 = ShapeDrawable(RoundRectShape(radiiOfText1, null, null))
    private val backgroundDrawableOfText2 = ShapeDrawable(RoundRectShape(radiiOfText2, null, null))

    /**
     * Only background colour, count and type can be set here; every other setting keeps its
     * BadgeParams default.
     */
    class Builder {
        private val params = BadgeParams()

        fun setBackgroundColor(color: Int): Builder {
            params.backgroundColor = color
            return this
        }

        fun setCount(count: Int) : Builder {
            params.count = count
            return this
        }

        fun setType(type: Int) : Builder {
            params.type = type
            return this
        }

        fun build() = BadgeDrawable(params)
    }

    /**
     * The pixel defaults are computed from the system density when the object is created. Any type
     * other than 2, 4 or 8 is drawn as the count badge.
     */
    private class BadgeParams {
        var count: Int = 0
        // 1: count, 2: text1 only, 4: text1 and text2 on white boxes, 8: text1 and text2 on a text-colored box
        var type: Int = 1
        var text1: String = ""
        var text2: String = ""
        var textSize: Float = spToPixels(12f)
        var backgroundColor: Int = 0xFFCC3333.toInt()
        var textColor = Color.WHITE
        var typeface: Typeface? = Typeface.DEFAULT_BOLD
        var radius: Float = dpToPixels(2f)

        var paddingLeft: Float = dpToPixels(4f)
        var paddingTop: Float = dpToPixels(4f)
        var paddingRight: Float = dpToPixels(4f)
        var paddingBottom: Float = dpToPixels(4f)
        /**
         * Horizontal space between the text1 and text2 areas; in types 4 and 8 the inner boxes
         * meet at its midpoint.
         */
        var gap: Float = dpToPixels(3f)
        /**
         * How far the inner boxes of types 4 and 8 are inset from the outer background edges.
         */
        var offset: Int = dpToPixels(1f).toInt()
    }

    /**
     * The typeface is applied before setTextSize, so the font metrics it caches match the face
     * used for drawing.
     */
    init {
        textPaint.apply {
            isAntiAlias = true
            typeface = params.typeface
            textAlign = Paint.Align.CENTER
            style = Paint.Style.FILL
            alpha = 255
        }
        setRadius(params.radius)
        setTextSize(params.textSize)
        measureSize()
    }

    /**
     * The background is rounded at all four corners. The text1 box is rounded only on the left
     * (indices 0, 1, 6 and 7) and the text2 box only on the right (2 to 5), so together they form
     * one pill.
     */
    fun setRadius(radius: Float) {
        params.radius = radius

        backgroundRadii[0] = radius
        backgroundRadii[1] = backgroundRadii[0]
        backgroundRadii[2] = backgroundRadii[1]
        backgroundRadii[3] = backgroundRadii[2]
        backgroundRadii[4] = backgroundRadii[3]
        backgroundRadii[5] = backgroundRadii[4]
        backgroundRadii[6] = backgroundRadii[5]
        backgroundRadii[7] = backgroundRadii[6]

        radiiOfText1[0] = radius
        radiiOfText1[1] = radiiOfText1[0]
        radiiOfText1[6] = radiiOfText1[1]
        radiiOfText1[7] = radiiOfText1[6]
        radiiOfText1[2] = 0f
        radiiOfText1[3] = radiiOfText1[2]
        radiiOfText1[4] = radiiOfText1[3]
        radiiOfText1[5] = radiiOfText1[4]

        radiiOfText2[0] = 0f
        radiiOfText2[1] = radiiOfText2[0]
        radiiOfText2[6] = radiiOfText2[1]
        radiiOfText2[7] = radiiOfText2[6]
        radiiOfText2[2] = radius
        radiiOfText2[3] = radiiOfText2[2]
        radiiOfText2[4] = radiiOfText2[3]
        radiiOfText2[5] = radiiOfText2[4]
    }

    /**
     * Keeps the paint, the cached font metrics and the intrinsic size in step with the new size.
     */
    fun setTextSize(size: Float) {
        params.textSize = size
        textPaint.textSize = size
        fontMetrics = textPaint.fontMetrics
        measureSize()
    }

    /**
     * Only the text paint takes the alpha; the background shapes draw with their own paints.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    /**
     * Remeasures so that the new width can clip the texts and the intrinsic width.
     */
    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        measureSize()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    /**
     * Rounded corners leave pixels uncovered, so the result is reported as translucent.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth() = intrinsicWidth

    override fun getIntrinsicHeight() = intrinsicHeight

    /**
     * Height is the text size plus top and bottom padding; e.g. a 36.5px text with 12.5px padding
     * on each side gives 61.5, truncated to 61.
     */
    private fun measureSize() {
        intrinsicHeight = (params.textSize + params.paddingTop + params.paddingBottom).toInt()
        when (params.type) {
            // Example: texts 40 and 30 wide, padding 12.5 on each side and a gap of 9.5 give 40 +
            // 30 + 25 + 9.5 = 104.5, so the width is 104.
            4, 8 -> {
                firstTextWidth = textPaint.measureText(params.text1).toInt()
                secondTextWidth = textPaint.measureText(params.text2).toInt()
                intrinsicWidth = (firstTextWidth + secondTextWidth + params.paddingLeft + params.paddingRight + params.gap).toInt()
                setRadius(params.radius)
            }
            2 -> {
                firstTextWidth = textPaint.measureText(params.text1).toInt()
                intrinsicWidth = (firstTextWidth + params.paddingLeft + params.paddingRight).toInt()
                setRadius(params.radius)
            }
            else -> {
                // The count badge uses the text size as its content width. Its radius is the whole
                // intrinsic height, and setRadius also stores that value in params.radius.
                intrinsicWidth = (params.textSize + params.paddingLeft + params.paddingRight).toInt()
                setRadius(intrinsicHeight.toFloat())
            }
        }
        // Bounds are empty until setBounds is called, so no clipping happens before layout.
        val availableMaxWidth = bounds.width()
        if (availableMaxWidth > 0) {
            when (params.type) {
                4, 8 -> {
                    // Example: with bounds 80 wide, intrinsic width 104 and text1 40 wide, 80 is
                    // at least 40 + 25, so text2 gets 80 - 40 - 25 - 9.5 = 5.5, truncated to 5.
                    // The badge width becomes 80.
                    if (availableMaxWidth < intrinsicWidth) {
                        if (availableMaxWidth < firstTextWidth + params.paddingLeft + params.paddingRight) {//第一个显示不全
                            firstTextWidth = (availableMaxWidth - params.paddingLeft - params.paddingRight).toInt()
                            firstTextWidth = if (firstTextWidth > 0) firstTextWidth else 0
                            secondTextWidth = 0
                        } else {//第一个显示全，第二个直接少显示
                            secondTextWidth = (availableMaxWidth - firstTextWidth - params.paddingLeft - params.paddingRight - params.gap).toInt()
                            secondTextWidth = if (secondTextWidth > 0) secondTextWidth else 0
                        }
                        intrinsicWidth = availableMaxWidth
                    }
                }
                2 -> {
                    if (availableMaxWidth < intrinsicWidth) {
                        // A single text simply loses whatever the padding leaves, floored at zero.
                        firstTextWidth = (availableMaxWidth - params.paddingLeft - params.paddingRight).toInt()
                        firstTextWidth = if (firstTextWidth > 0) firstTextWidth else 0
                        intrinsicWidth = availableMaxWidth
                    }
                }
            }
        }
    }

    /**
     * padX and padY centre the intrinsic-sized background in the bounds. The background is drawn
     * first and the text for the current type is drawn on top of it.
     */
    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val padY = ((bounds.height() - intrinsicHeight) / 2f).toInt()
        val padX = ((bounds.width() - intrinsicWidth) / 2f).toInt()
        backgroundDrawable.setBounds(bounds.left + padX, bounds.top + padY, bounds.right - padX, bounds.bottom - padY)
        backgroundDrawable.paint.color = params.backgroundColor
        backgroundDrawable.draw(canvas)
        val x = bounds.centerX().toFloat()
        // Moves the baseline so that the glyph box is centred; e.g. with top -30 and bottom 8 the
        // baseline lands 11px below the centre.
        val y = bounds.centerY() - (fontMetrics!!.bottom + fontMetrics!!.top) / 2f
        when (params.type) {
            // Type 8 draws text1 in textColor on the badge colour. A textColor box then runs from
            // the middle of the gap to the right inset, with text2 drawn on it in the badge
            // colour.
            8 -> {
                textPaint.color = params.textColor
                // The x position is the centre of text1's slot, which starts after the left
                // padding.
                canvas.drawText(ellipsize(params.text1, firstTextWidth), bounds.left + padX + params.paddingLeft + firstTextWidth / 2f, y, textPaint)
                backgroundDrawableOfText2.setBounds((bounds.left + padX + params.paddingLeft + firstTextWidth + params.gap / 2f).toInt(), bounds.top + padY + params.offset, bounds.right - padX - params.offset, bounds.bottom - padY - params.offset)
                backgroundDrawableOfText2.paint.color = params.textColor
                backgroundDrawableOfText2.draw(canvas)
                textPaint.color = params.backgroundColor
                canvas.drawText(ellipsize(params.text2, secondTextWidth), bounds.right - padX - params.paddingRight - secondTextWidth / 2f, y, textPaint)
            }
            // Type 4 draws two white boxes that end and start offset/2 on either side of the gap
            // midpoint. This leaves a strip of badge colour, offset wide, between them; both texts
            // are drawn in the badge colour.
            4 -> {
                backgroundDrawableOfText1.setBounds(bounds.left + padX + params.offset, bounds.top + padY + params.offset, (bounds.left + padX + params.paddingLeft + firstTextWidth + params.gap / 2f-params.offset/2f).toInt(), bounds.bottom - padY - params.offset)
                backgroundDrawableOfText1.paint.color = Color.WHITE
                backgroundDrawableOfText1.draw(canvas)
                textPaint.color = params.backgroundColor
                canvas.drawText(ellipsize(params.text1, firstTextWidth), bounds.left + firstTextWidth / 2f + padX + params.paddingLeft, y, textPaint)
                backgroundDrawableOfText2.setBounds((bounds.left + padX + params.paddingLeft + firstTextWidth + params.gap / 2f+params.offset/2f).toInt(), bounds.top + padY + params.offset, bounds.right - padX - params.offset, bounds.bottom - padY - params.offset)
                backgroundDrawableOfText2.paint.color = Color.WHITE
                backgroundDrawableOfText2.draw(canvas)
                textPaint.color = params.backgroundColor
                canvas.drawText(ellipsize(params.text2, secondTextWidth), bounds.right - padX - params.paddingRight - secondTextWidth / 2f, y, textPaint)
            }
            2 -> {
                textPaint.color = params.textColor
                canvas.drawText(ellipsize(params.text1, firstTextWidth), x, y, textPaint)
            }
            else -> {
                // The count is checked against the whole intrinsic width, not a per-text width.
                textPaint.color = params.textColor
                canvas.drawText(formatNumber(params.count, intrinsicWidth), x, y, textPaint)
            }
        }
    }

    /**
     * Returns the digits only when they are strictly narrower than the width; otherwise it returns
     * a single ellipsis character. For example, "99" fits a 61px badge, while a much wider number
     * gives "…".
     */
    private fun formatNumber(num: Int, availableMaxWidth: Int): String {
        val str = num.toString()
        return if (textPaint.measureText(str) < availableMaxWidth) {
            str
        } else {
            "…"
        }
    }

    /**
     * Drops trailing characters one at a time with "..." appended until the result fits. Once the
     * text is empty it shortens the dots, and it returns an empty string if not even one dot fits,
     * such as at width 0.
     */
    private fun ellipsize(origin: String, availableMaxWidth: Int): String {
        if (textPaint.measureText(origin) <= availableMaxWidth) {
            return origin
        } else {
            var left = origin
            var right = "..."
            while (textPaint.measureText(left + right) > availableMaxWidth) {
                if (left.isNotEmpty()) left = left.substring(0, left.length - 1)
                if (left.isEmpty()) {
                    right = right.substring(0, right.length - 1)
                    if (right.isEmpty()) {
                        break
                    }
                }
            }
            return left + right
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class BadgeType
}
