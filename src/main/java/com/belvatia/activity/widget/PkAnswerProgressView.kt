/*
 * Draws a row of answerCount pill-shaped slots, each a white rounded background with a coloured
 * fill inset by padding, coloured by whether the matching entry in answered marks a wrong or
 * correct answer. Sizes come from XML attributes with dp defaults and are read once in init, which
 * also resizes the two shared rectangles. onMeasure ignores the parent's constraints and reports
 * the exact row size. onDraw translates the canvas to each slot's origin so that the same two
 * rectangles are reused for every slot.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class PkAnswerProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Every assignment redraws through refresh; a list shorter than answerCount leaves the
     * remaining slots grey, and entries beyond answerCount are never drawn.
     */
    var answered: List<Int>? = null
        set(value) {
            field = value
            refresh()
        }
    private var answerCount = 5
    private var direction = 0
    private var itemWidth = DensityUtils.dp2px(20f)
    private var itemHeight = DensityUtils.dp2px(12f)
    private var padding = DensityUtils.dp2px(2f)
    private var itemSpacing = DensityUtils.dp2px(4f)
    /**
     * Radius of the inner fill. With the defaults it is 12 / 2 - 2 / 2 = 5 dp, in pixels, half the
     * outer height minus half the padding.
     */
    private var cornerRadius = itemHeight * 1f / 2 - padding * 1f / 2
    private val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
    private val defaultColor = Color.parseColor("#D0D1D3")
    private val correctColor = Color.parseColor("#00DEAB")
    private val wrongColor = Color.parseColor("#FF7C64")
    private val backgroundColor = Color.WHITE
    /**
     * These rectangles are built from the default sizes because property initializers run before
     * init; init then overwrites their bounds with the attribute values.
     */
    private val backgroundRect = RectF(0f, 0f, itemWidth.toFloat(), itemHeight.toFloat())
    private val progressRect =
        RectF(padding.toFloat(), padding.toFloat(), (itemWidth - padding).toFloat(), (itemHeight - padding).toFloat())

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PkAnswerProgressView)
        answerCount = array.getInt(R.styleable.PkAnswerProgressView_pap_count, 5)
        direction = array.getInt(R.styleable.PkAnswerProgressView_pap_direction, 0)
        itemWidth = array.getDimensionPixelSize(
            R.styleable.PkAnswerProgressView_pap_item_width,
            DensityUtils.dp2px(20f)
        )
        itemHeight = array.getDimensionPixelSize(
            R.styleable.PkAnswerProgressView_pap_item_height,
            DensityUtils.dp2px(12f)
        )
        padding = array.getDimensionPixelSize(R.styleable.PkAnswerProgressView_pap_bar_padding, DensityUtils.dp2px(2f))
        itemSpacing = array.getDimensionPixelSize(
            R.styleable.PkAnswerProgressView_pap_item_spacing,
            DensityUtils.dp2px(4f)
        )
        array.recycle()
        // This must be recomputed here, since the initializer above used the default height and
        // padding rather than the attribute values.
        cornerRadius = itemHeight * 1f / 2 - padding * 1f / 2
        paint.style = Paint.Style.FILL
        backgroundRect.right = itemWidth.toFloat()
        backgroundRect.bottom = itemHeight.toFloat()
        progressRect.left = padding.toFloat()
        progressRect.top = padding.toFloat()
        progressRect.right = (itemWidth - padding).toFloat()
        progressRect.bottom = (itemHeight - padding).toFloat()
    }

    fun refresh() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        for (i in 0 until answerCount) {
            val point = getItemPosition(i)
            // A null answered list counts as size 0, so every slot falls through to the default
            // colour.
            val isAnswered = i < (answered?.size ?: 0)
            // 0 = wrong, 1 = correct, anything else (or unanswered) = default
            val state = if (isAnswered) answered!![i] else 2
            val color = when (state) {
                0 -> wrongColor
                1 -> correctColor
                else -> defaultColor
            }
            canvas?.save()
            canvas?.translate(point.x, point.y)
            // The white background is painted first with a radius of half the full height, and the
            // coloured fill is painted over it, so a white rim of padding width remains around
            // each fill.
            paint.color = backgroundColor
            canvas?.drawRoundRect(
                backgroundRect,
                itemHeight * 1f / 2,
                itemHeight * 1f / 2,
                paint
            )
            paint.color = color
            canvas?.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint)
            canvas?.restore()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Defaults give 5 * 20 + 4 * (5 - 1) = 116 dp wide and 12 dp high. The result is set
        // directly, so wrap_content and match_parent have no effect.
        val w = answerCount * itemWidth + itemSpacing * (answerCount - 1)
        setMeasuredDimension(w, itemHeight)
    }

    private fun getItemPosition(index: Int) =
        Point(0f, 0f).apply {
            // Direction 0 places index 0 at the left. Any other value mirrors the row: with 5
            // slots, index 0 lands at x = 4 * (itemWidth + itemSpacing), the rightmost slot.
            if (direction == 0) {
                x = index * (itemWidth + itemSpacing) * 1f
            } else {
                x = (answerCount - index - 1) * (itemWidth + itemSpacing) * 1f
            }
        }

    /**
     * y is never changed from 0, so all slots share the top edge.
     */
    data class Point(var x: Float, val y: Float)
}
