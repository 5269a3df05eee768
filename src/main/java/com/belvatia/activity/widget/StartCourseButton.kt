/*
 * A course action button with three ways to draw itself. Empty text draws only the icon at the
 * bottom-right. Outline mode draws colored text flush right, with an optional chevron arrow.
 * Filled mode draws a rounded pill with white centered text. setButtonStatus sets the text, color,
 * fill mode and icon from a course state and a day difference, then redraws. onMeasure must run
 * before filled drawing, because it sets bounds and radius.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class StartCourseButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var text: String? = null
    private var filled = false
    private var bounds // 绘制的矩形范围
            : RectF? = null
    private var radius // view的半径
            = 0f
    /**
     * Only the arrow lines use this width; text and the pill are drawn filled.
     */
    private val strokeWidth: Int = DensityUtils.dp2px(2f)
    private val transparentBlack = Color.parseColor("#22000000")
    private val paint: Paint
    private var width = 0
    private var height = 0
    private var icon: Bitmap? = null

    companion object {
        /**
         * State codes passed to setButtonStatus. Each of HAVE_CLASS, REVIEW and EXAM maps to its
         * own label. Any other code gives empty text.
         */
        const val HAVE_CLASS = 1       //  有课
        const val REVIEW = 2           //  补习
        const val SOON = 3             //  准备中
        const val EXAM = 4
        /**
         * Fractions of the arrow height: MARGIN sets the arrow's width, PADDING sets the inset
         * from the right and bottom edges.
         */
        private const val MARGIN = 0.57f
        private const val PADDING = 0.1f
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class BtnState
    private var color = 0
    private val scale = 1.3f

    private var textSize = 0
    private var showArrow = true

    private val metrics: DisplayMetrics = context.resources.displayMetrics

    init {
        val array: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.StartCourseButton)
        // Falls back to 16sp when the layout sets no size.
        textSize = array.getDimensionPixelSize(R.styleable.StartCourseButton_scb_text_size, DensityUtils.sp2px(16f))
        showArrow = array.getBoolean(R.styleable.StartCourseButton_scb_show_arrow, true)
        array.recycle()

        val typeface = Typeface.createFromAsset(context.assets, "font/FangzhengSimple.ttf")

        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.typeface = typeface
        paint.textSize = textSize.toFloat()

        val density = metrics.density
    }

    override fun onDraw(canvas: Canvas) {
        val w = measuredWidth
        val h = measuredHeight

        // Icon mode draws the bitmap flush with the bottom-right corner.
        if (TextUtils.isEmpty(text)) {
            icon?.let {
                canvas.drawBitmap(it, (w - it.width).toFloat(), (h - it.height).toFloat(), paint)
            }
        } else {
            paint.style = Paint.Style.FILL
            paint.color = color
            if (!filled) {
                paint.strokeWidth = strokeWidth.toFloat()

                paint.textSize = textSize.toFloat()

                // arrow size follows the text height
                val height = ((paint.descent() - paint.ascent()) * 0.8f).toInt()

                // Example: a text height of 20 gives height = 16 and margin = 9. The arrow then
                // spans from w-9 to w-1.6, with its tip near h-8.
                var margin = (height * MARGIN).toInt()

                if (showArrow) {
                    canvas.drawLine(
                        (w - margin).toFloat(), h - height * 0.85f, w - height * PADDING, h - height * 0.493f,
                        paint
                    ) // /
                    canvas.drawLine(
                        w - height * PADDING, h - height * 0.513f, (w - margin).toFloat(),
                        h - height * PADDING, paint
                    ) // \
                } else {
                    // With no arrow, the text sits flush against the right edge.
                    margin = 0
                }

                // The text stops 1.5 × margin left of the right edge, so it clears the arrow. The
                // baseline sits PADDING × height above the bottom.
                val x = (w - paint.measureText(text) - margin * 1.5f).toInt()
                val y = (h - height * PADDING).toInt()
                canvas.drawText(text, x.toFloat(), y.toFloat(), paint)
            } else {
                // bounds covers the whole view, and a radius of half the height gives semicircular
                // ends.
                canvas.drawRoundRect(bounds!!, radius, radius, paint)

                val x = (w - paint.measureText(text)).toInt() / 2
                // This baseline puts the midpoint of ascent and descent on h/2, which centers the
                // glyphs vertically.
                val y = (h / 2 - (paint.ascent() + paint.descent()) / 2).toInt()

                // The color is set after the pill is drawn, so the pill keeps the state color and
                // the text is white.
                paint.color = Color.WHITE
                canvas.drawText(text!!, x.toFloat(), y.toFloat(), paint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // AT_MOST (wrap_content) gives a fixed 80dp × 34dp. Other modes take the size from the
        // spec.
        if (widthMode == MeasureSpec.AT_MOST) {
            width = (80 * metrics.density).toInt()
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            height = (34 * metrics.density).toInt()
        }

        setMeasuredDimension(width, height)

        this.width = width
        this.height = height

        radius = 1f * height / 2
        bounds = RectF(0f, 0f, this.width.toFloat(), this.height.toFloat())
    }

    /**
     * @param state 课程状态
     * @param dateCompareToday day difference from now
     */
    @JvmOverloads
    fun setButtonStatus(@BtnState state: Int, dateCompareToday: Int = 0) {
        // The parameter is shadowed so that a future date can force the SOON state.
        var state = state
        if (dateCompareToday < 0)   {
            filled = false
            color = ContextCompat.getColor(context, R.color.color_FF5F6F)
        } else if (dateCompareToday == 0) {
            filled = true
            color = ContextCompat.getColor(context, R.color.color_FF5F6F)
        } else {
            // Here filled and color keep whatever values they had before. The icon is loaded, and
            // the label becomes empty, so onDraw shows only the icon.
            state = SOON
            // 今天以后课程
            icon = BitmapFactory.decodeResource(resources, R.drawable.soon)
        }

        // SOON, or any unknown code, gives empty text. onDraw then draws the icon if one was
        // loaded earlier; otherwise it draws nothing.
        when (state) {
            HAVE_CLASS -> text = "上课"
            REVIEW -> text = "补课"
            EXAM -> text = "考试"
            else -> text = ""
        }

        invalidate()
    }

}
