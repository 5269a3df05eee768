/*
 * Shows a fixed number of rounded white cells with one character of the text in each, for entering
 * a code. A TextWatcher accepts text only up to the cell count, stores it in number, redraws, and
 * reports a full code to the CompletionCallback. Taps become clicks through a GestureDetector, and
 * the cell count, size, gap and text size come from XML attributes read before the paint and cell
 * bounds are built.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class NumberView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * A getter, so each read builds a new listener; init reads it once.
     */
    private val simpleOnGestureListener: GestureDetector.SimpleOnGestureListener
        get() = object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                performClick()
                return true
            }

            // Returning true on down lets the detector follow the gesture and report the single
            // tap.
            override fun onDown(e: MotionEvent): Boolean {
                return true
            }
        }
    private val textWatcher: TextWatcher
        get() = object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable maps to -1, which is outside the accepted range and is ignored.
                val length = editable?.length ?: -1
                // Up to a full code is taken, so clearing the text (after a wrong code) empties it.
                if (length in 0..cellCount) {
                    number = editable.toString()
                    invalidate()
                }
                // Fires on every change while number is full, even when longer text is rejected,
                // e.g. with 4 cells "12345" keeps "1234" and calls back again.
                if (number.length == cellCount && callback != null) {
                    callback!!.onNumberComplete(number)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {

            }
        }

    private var cellCount = 0
    private var cellWidth = 0
    private var cellGap = 0
    private var digitTextSize = 0
    private val cellRadius = DensityUtils.dp2px(3.0f)
    var number: String = ""
        private set(value) {
            field = value
        }

    private lateinit var paint: Paint
    private lateinit var bounds: RectF
    private lateinit var gestureDetector: GestureDetector
    private var callback : CompletionCallback? = null

    init {
        // Must run first: the paint's text size and the cell bounds use the attribute values.
        readAttributes(context, attrs)
        paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.textSize = digitTextSize.toFloat()
        // One square cell at the origin, reused for each cell by translating the canvas.
        bounds = RectF(0f, 0f, cellWidth.toFloat(), cellWidth.toFloat())
        gestureDetector = GestureDetector(context, simpleOnGestureListener)
        addTextChangedListener(textWatcher)
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so only the cells and their characters appear; save and
        // restore undo the per-cell translations.
        canvas.save()
        repeat(cellCount) { index ->
            paint.color = Color.WHITE
            canvas.drawRoundRect(bounds, cellRadius.toFloat(), cellRadius.toFloat(), paint)
            if (index in 0 until number.length) {
                val drawChar = number[index]
                val targetText = drawChar.toString()
                val x = cellWidth / 2 - paint.measureText(targetText) / 2
                // Ascent is negative, so subtracting half of descent plus ascent puts the glyph's
                // middle on the cell center; horizontally, cellWidth 150 and text width 26 give x
                // 62.
                val y = cellWidth / 2 - (paint.descent() + paint.ascent()) / 2
                paint.color = Color.BLACK
                canvas.drawText(targetText, x.toInt().toFloat(), y.toInt().toFloat(), paint)
            }
            canvas.translate(cellWidth + cellGap.toFloat(), 0f)

        }
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        if (widthMode == MeasureSpec.AT_MOST) {
            // Wrap content fits cells and gaps exactly, e.g. 4 cells of 150 with gaps of 50 give
            // 750; other modes keep the spec size.
            widthSize = cellCount * cellWidth + (cellCount - 1) * cellGap
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            heightSize = cellWidth
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The TextView's own touch handling is bypassed; the detector's result decides whether the
        // event is consumed.
        return gestureDetector.onTouchEvent(event)
    }

    interface CompletionCallback {
        fun onNumberComplete(number: String)
    }

    fun setCallback(completionCallback: CompletionCallback) {
        callback = completionCallback
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.NumberView)
        // Defaults are 4 cells, 150 px cells, 50 px gaps and 48 px text, taken as raw pixels.
        cellCount = typeArray.getInt(R.styleable.NumberView_cell_count, 4)
        cellWidth = typeArray.getDimensionPixelSize(R.styleable.NumberView_cell_width, 150)
        cellGap = typeArray.getDimensionPixelOffset(R.styleable.NumberView_cell_gap, 50)
        digitTextSize = typeArray.getDimensionPixelSize(R.styleable.NumberView_digit_text_size, 48)
        typeArray.recycle()
    }
}
