/*
 * A one-line code entry that skips EditText's own text drawing. It paints a row of maxLength boxes
 * from cet_border_drawable, with each typed character centered in its box. A focused-state box
 * with a vertical bar marks the next position. init reads sizes, colors and length from the
 * CodeEditText styleable, and setMaxLength adds a length filter matching the box count. onMeasure
 * widens the view to fit the row, onDraw paints boxes and then digits, and onTextChanged notifies
 * inputFinishListener when the text fills every box.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class CodeEditText(context: Context, attrs: AttributeSet) : AppCompatEditText(context, attrs) {

    /**
     * Receives the full text together with maxLength once every box is filled.
     */
    interface InputFinishListener {
        fun onInputFinished(text: CharSequence, length: Int)
    }

    var inputFinishListener: InputFinishListener? = null

    private var maxLength = 4
    private var digitSpacing = 20
    private var strokeDrawable: Drawable? = null
    private var strokeColor = Color.WHITE
    private val boxBounds = Rect()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var boxWidth = 0
    private var boxHeight = 0

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CodeEditText)
        boxWidth = typedArray.getDimensionPixelSize(R.styleable.CodeEditText_cet_item_width, DensityUtils.dp2px(48f))
        boxHeight = typedArray.getDimensionPixelSize(R.styleable.CodeEditText_cet_box_height, DensityUtils.dp2px(48f))
        digitSpacing = typedArray.getDimensionPixelSize(R.styleable.CodeEditText_cet_digit_spacing, DensityUtils.dp2px(16f))
        strokeDrawable = typedArray.getDrawable(R.styleable.CodeEditText_cet_border_drawable)
        strokeColor = typedArray.getColor(R.styleable.CodeEditText_cet_border_color, Color.parseColor("#01AFFE"))
        setMaxLength(typedArray.getInt(R.styleable.CodeEditText_cet_code_length, 4))
        typedArray.recycle()
        // Without a border drawable the constructor throws, so the attribute is required.
        if(strokeDrawable == null){
            throw NullPointerException("stroke drawable not allowed to be null!")
        }
        // Together with onTextContextMenuItem, this keeps the text menu from acting on the field.
        isLongClickable = false
        setBackgroundColor(Color.TRANSPARENT)
        isCursorVisible = false
        strokePaint.apply {
            color = strokeColor
            style = Paint.Style.STROKE
            strokeWidth = DensityUtils.dp2px(2f).toFloat()
        }
    }

    private fun drawBoxes(canvas: Canvas){
        boxBounds.apply {
            left = 0
            top = 0
            right = boxWidth
            bottom = boxHeight
        }
        val save = canvas.save()
        // Each pass draws a box at the current origin and then shifts by boxWidth + digitSpacing.
        // With 48px boxes and 16px spacing, boxes start at 0, 64, 128 and 192. restoreToCount then
        // pops every nested save at once.
        for(i in 0 until maxLength){
            strokeDrawable?.bounds = boxBounds
            strokeDrawable?.state = intArrayOf(android.R.attr.state_enabled)
            strokeDrawable?.draw(canvas)
            canvas.save()
            canvas.translate((boxBounds.right + digitSpacing).toFloat(), 0f)
        }
        canvas.restoreToCount(save)
        canvas.translate(0f,0f)
        // Picks the next empty box, held at the last box when all are full: with maxLength 4,
        // empty gives 0, two characters give 2 and four give 3.
        val index = Math.max(0, Math.min(editableText.length, maxLength - 1))
        //draw focused box
        boxBounds.apply {
            // Same offsets as the loop; top and bottom keep 0 and boxHeight from above.
            left = index * boxWidth + index * digitSpacing
            right = left + boxWidth
        }
        strokeDrawable?.state = intArrayOf(android.R.attr.state_focused)
        strokeDrawable?.bounds = boxBounds
        strokeDrawable?.draw(canvas)
        // A vertical bar 18dp tall at the box's horizontal center, centered on half the box
        // height.
        canvas.drawLine((boxBounds.left.toFloat() + boxWidth / 2),
            ((boxBounds.bottom - DensityUtils.dp2px(18f)) * 1f / 2),
            (boxBounds.left.toFloat() + boxWidth / 2),
            (boxBounds.bottom / 2 + DensityUtils.dp2px(18f) * 1f / 2), strokePaint)
    }

    /**
     * boxBounds is reused here as scratch space for glyph bounds, so this must run after
     * drawBoxes.
     */
    private fun drawDigits(canvas: Canvas) {
        val save = canvas.saveCount
        canvas.translate(0f,0f)
        val length = editableText.length
        for (i in 0 until length) {
            val value = editableText[i].toString()
            val paint = getPaint()
            paint.color = currentTextColor
            paint.getTextBounds(value, 0, 1, boxBounds)
            // x is the box center minus the glyph's own center: i = 1, boxWidth 96 and spacing 32
            // put the center at 48 + 128 = 176. y uses the canvas height, not boxHeight.
            canvas.drawText(
                value,
                (boxWidth / 2 + (digitSpacing + boxWidth) * i - boxBounds.centerX()).toFloat(),
                (canvas.height / 2 + boxBounds.height() / 2).toFloat(),
                paint
            )
        }
        canvas.restoreToCount(save)
    }

    private fun setMaxLength(length: Int) {
        // Replaces any filters set earlier, including one from android:maxLength; a negative
        // length leaves no filter at all.
        super.setFilters(if (length >= 0) arrayOf<InputFilter>(InputFilter.LengthFilter(length)) else arrayOf<InputFilter>())
        maxLength = length
    }

    fun clear() {
        this.setText("")
    }

    /**
     * super.onDraw is not called, so only the boxes and digits drawn here appear; digits use
     * currentTextColor.
     */
    override fun onDraw(canvas: Canvas) {
        val color = currentTextColor
        setTextColor(Color.TRANSPARENT)
        setTextColor(color)
        drawBoxes(canvas)
        drawDigits(canvas)
    }

    /**
     * Raises the size to fit the row: 4 boxes of 48px with 16px gaps need 4×48 + 3×16 = 240px.
     * resolveSizeAndState then fits that to the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = measuredWidth
        var measuredHeight = measuredHeight
        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        if (measuredHeight < boxHeight) {
            measuredHeight = boxHeight
        }
        val contentWidth = boxWidth * maxLength + digitSpacing * (maxLength - 1)
        if (measuredWidth < contentWidth) {
            measuredWidth = contentWidth
        }
        val newWidthMeasureSpec = View.resolveSizeAndState(measuredWidth, widthMeasureSpec, 0)
        val newHeightMeasureSpec = View.resolveSizeAndState(measuredHeight, heightMeasureSpec, 0)
        setMeasuredDimension(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    /**
     * Returning false for every item id makes cut, copy and paste do nothing.
     */
    override fun onTextContextMenuItem(id: Int) = false

    override fun onTextChanged(
        text: CharSequence, start: Int, lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Fires on every change that leaves exactly maxLength characters, so deleting and retyping
        // the last digit reports again.
        if (editableText.length == maxLength) {
            inputFinishListener?.onInputFinished(editableText.toString(),maxLength)
        }
    }

}
