/*
 * Draws an hours-minutes-seconds countdown as six rounded cards with one digit each and a unit
 * label after every pair. The constructor reads colours and sizes from XML attributes and measures
 * the fonts once. onMeasure places the cards left to right and derives the text baselines from the
 * measured height, and onDraw paints from those rectangles, so nothing lines up until a measure
 * pass has run. setTime splits a second count into the three fields and invalidates.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class CustomCountDownTimerView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private val cardInsetPadding = DensityUtils.helper.dp(3f).toFloat()
    private var cardColor = Color.parseColor("#33FF7C64")
    private var cardCornerRadius = DensityUtils.helper.dp(2f).toFloat()
    private var digitTextColor = Color.parseColor("#FF7C64")
    private var digitTextSize: Float = DensityUtils.helper.dp(15f).toFloat()
    private var cardWidth: Int = DensityUtils.helper.dp(14f)
    private var cardHorizontalSpace: Int = DensityUtils.helper.dp(2f)
    private var divisionSpace: Int = DensityUtils.helper.dp(20f)
    private var unitTextColor = Color.parseColor("#7D8289")
    /**
     * Only setTime sets these. onDraw splits each into tens and ones, so 123 hours draws "12" in
     * the tens card and "3" in the ones card.
     */
    private var hours = 0
    private var minutes = 0
    private var seconds = 0
    private val hourTensRect = RectF()
    private val hourOnesRect = RectF()
    private val minuteTensRect = RectF()
    private val minuteOnesRect = RectF()
    private val secondTensRect = RectF()
    private val secondOnesRect = RectF()
    /**
     * The cards, digits and labels all share this paint, so onDraw sets the colour and text size
     * again before each group.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var digitTextHeight = 0f
    private var digitBaseline = 0f
    private var unitBaseline = 0f
    private var unitTextSize = DensityUtils.helper.dp(11f).toFloat()
    private var unitWidth = 0f
    private var unitTextHeight = 0f
    /**
     * Left inset that centres a unit label inside the divisionSpace gap that follows each card
     * pair.
     */
    private var unitOffset = 0f

    init {
        // Each attribute falls back to the same default as its field initialiser. unitTextSize has
        // no attribute and stays at 11dp.
        val config = context.obtainStyledAttributes(attributeSet, R.styleable.CustomCountDownTimerView)
        cardColor = config.getColor(R.styleable.CustomCountDownTimerView_cardBgColor, Color.parseColor("#33FF7C64"))
        cardCornerRadius = config.getDimensionPixelOffset(R.styleable.CustomCountDownTimerView_cardCornerRadius, DensityUtils.helper.dp(2f)).toFloat()
        digitTextColor = config.getColor(R.styleable.CustomCountDownTimerView_digitTextColor, Color.parseColor("#FF7C64"))
        digitTextSize = config.getDimensionPixelSize(R.styleable.CustomCountDownTimerView_digitTextSize, DensityUtils.helper.dp(15f)).toFloat()
        cardWidth = config.getDimensionPixelOffset(R.styleable.CustomCountDownTimerView_cardWidth, DensityUtils.helper.dp(14f))
        cardHorizontalSpace = config.getDimensionPixelOffset(R.styleable.CustomCountDownTimerView_cardHorizontalSpace, DensityUtils.helper.dp(2f))
        divisionSpace = config.getDimensionPixelOffset(R.styleable.CustomCountDownTimerView_divisionSpace, DensityUtils.helper.dp(20f))
        unitTextColor = config.getColor(R.styleable.CustomCountDownTimerView_unitTextColor, Color.parseColor("#7D8289"))
        config.recycle()
        // Font metrics are read only after the attributes, because digitTextSize may have just
        // been overridden. The bold typeface applies to digits and labels alike.
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textSize = digitTextSize
        digitTextHeight = paint.fontMetrics.bottom - paint.fontMetrics.top
        paint.textSize = unitTextSize
        unitWidth = paint.measureText("时")
        unitTextHeight = paint.fontMetrics.bottom - paint.fontMetrics.top
        // Example: with divisionSpace 40px and a label 22px wide, the label starts 9px after the
        // card and leaves 9px before the next card.
        unitOffset = (divisionSpace - unitWidth) / 2
    }

    override fun onDraw(canvas: Canvas?) {
        canvas ?: return
        paint.color = cardColor
        canvas.drawRoundRect(hourTensRect, cardCornerRadius, cardCornerRadius, paint)
        canvas.drawRoundRect(hourOnesRect, cardCornerRadius, cardCornerRadius, paint)
        canvas.drawRoundRect(minuteTensRect, cardCornerRadius, cardCornerRadius, paint)
        canvas.drawRoundRect(minuteOnesRect, cardCornerRadius, cardCornerRadius, paint)
        canvas.drawRoundRect(secondTensRect, cardCornerRadius, cardCornerRadius, paint)
        canvas.drawRoundRect(secondOnesRect, cardCornerRadius, cardCornerRadius, paint)
        paint.color = digitTextColor
        // The size is reset on every pass because the previous pass left the paint at
        // unitTextSize.
        paint.textSize = digitTextSize
        val hourTens = (hours / 10).toString()
        // Each digit is centred in its card at left + (cardWidth - textWidth) / 2, so a 28px card
        // with a 16px digit starts the digit 6px in.
        canvas.drawText(hourTens, hourTensRect.left + (cardWidth - paint.measureText(hourTens)) / 2, digitBaseline, paint)
        val hourOnes = (hours % 10).toString()
        canvas.drawText(hourOnes, hourOnesRect.left + (cardWidth - paint.measureText(hourOnes)) / 2, digitBaseline, paint)
        val minuteTens = (minutes / 10).toString()
        canvas.drawText(minuteTens, minuteTensRect.left + (cardWidth - paint.measureText(minuteTens)) / 2, digitBaseline, paint)
        val minuteOnes = (minutes % 10).toString()
        canvas.drawText(minuteOnes, minuteOnesRect.left + (cardWidth - paint.measureText(minuteOnes)) / 2, digitBaseline, paint)
        val secondTens = (seconds / 10).toString()
        canvas.drawText(secondTens, secondTensRect.left + (cardWidth - paint.measureText(secondTens)) / 2, digitBaseline, paint)
        val secondOnes = (seconds % 10).toString()
        canvas.drawText(secondOnes, secondOnesRect.left + (cardWidth - paint.measureText(secondOnes)) / 2, digitBaseline, paint)
        paint.color = unitTextColor
        paint.textSize = unitTextSize
        // Each label sits in the gap right of its ones card. That includes the trailing gap after
        // seconds, which onMeasure reserves.
        canvas.drawText("时", hourOnesRect.right + unitOffset, unitBaseline, paint)
        canvas.drawText("分", minuteOnesRect.right + unitOffset, unitBaseline, paint)
        canvas.drawText("秒", secondOnesRect.right + unitOffset, unitBaseline, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Pairs are separated by cardHorizontalSpace and groups by divisionSpace. Every card spans
        // the full height kept from super.onMeasure.
        hourTensRect.left = 0f
        hourTensRect.top = 0f
        hourTensRect.right = cardWidth.toFloat()
        hourTensRect.bottom = measuredHeight.toFloat()
        hourOnesRect.left = hourTensRect.right + cardHorizontalSpace
        hourOnesRect.top = 0f
        hourOnesRect.right = hourOnesRect.left + cardWidth
        hourOnesRect.bottom = measuredHeight.toFloat()
        minuteTensRect.left = hourOnesRect.right + divisionSpace
        minuteTensRect.top = 0f
        minuteTensRect.right = minuteTensRect.left + cardWidth
        minuteTensRect.bottom = measuredHeight.toFloat()
        minuteOnesRect.left = minuteTensRect.right + cardHorizontalSpace
        minuteOnesRect.top = 0f
        minuteOnesRect.right = minuteOnesRect.left + cardWidth
        minuteOnesRect.bottom = measuredHeight.toFloat()
        secondTensRect.left = minuteOnesRect.right + divisionSpace
        secondTensRect.top = 0f
        secondTensRect.right = secondTensRect.left + cardWidth
        secondTensRect.bottom = measuredHeight.toFloat()
        secondOnesRect.left = secondTensRect.right + cardHorizontalSpace
        secondOnesRect.top = 0f
        secondOnesRect.right = secondOnesRect.left + cardWidth
        secondOnesRect.bottom = measuredHeight.toFloat()
        // measuredHeight / 2 is integer division. Half the height plus a quarter of the font line
        // height approximates a centred baseline: height 40 with line height 20 gives 25.
        digitBaseline = measuredHeight / 2 + digitTextHeight / 4
        unitBaseline = measuredHeight / 2 + unitTextHeight / 4
        // The width ignores the width spec and counts 6 cards, 3 card gaps and 3 division gaps.
        // With the default dp values at density 1 that is 84 + 6 + 60 = 150px.
        setMeasuredDimension(cardWidth * 6 + divisionSpace * 3 + cardHorizontalSpace * 3, measuredHeight)
    }

    fun setTime(remainSeconds: Int) {
        // Example: 3725 gives 1 hour, then (3725 - 3600) / 60 = 1 minute, then 3725 - 3600 - 60 =
        // 5 seconds.
        hours = remainSeconds / 3600
        minutes = (remainSeconds - 3600 * hours) / 60
        seconds = remainSeconds - 3600 * hours - 60 * minutes
        invalidate()
    }
}
