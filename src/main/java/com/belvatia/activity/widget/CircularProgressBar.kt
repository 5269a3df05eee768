/*
 * Draws a ring progress indicator: a full background circle, an arc that grows clockwise from the
 * bottom for 0–100, and the percentage centered inside. At 100 it instead stretches
 * ic_mission_done over the whole view. initAttributes reads colors, sizes and text visibility from
 * the StripProgressBar styleable into four paints. onDraw uses only those paints and progress, so
 * assigning bgColor or the other fields later has no effect until initAttributes runs again.
 * updateProgress clamps the value and requests a redraw.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R

class CircularProgressBar : View {

    private val textPaint = Paint()
    private val bgPaint = Paint()
    private val schedulePaint = Paint()
    private val bitmapPaint = Paint()

    /**
     * Assigning this directly skips clamping and doesn't redraw; updateProgress does both.
     */
    var progress: Int = 0

    var showText: Boolean = true
    /**
     * Starts as a color resource ID and is replaced by a resolved color int in initAttributes.
     */
    var bgColor: Int = R.color.color_FFCC33
    var scheduleColor: Int = R.color.color_FFCC33
    var textSize: Float = 13f
    var textColor: Int = R.color.color_00C878
    var strokeWidth: Float = 4f

    constructor(context: Context?) : this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,-1)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attributes and paints are set up only when a context is given.
        context?.let {
            initAttributes(it, attrs)
        }
    }

    fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Read by name: showText is the library attribute of that name, so the array's order
        // doesn't follow these attributes' declaration order.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StripProgressBar)
        // The fallback resolves the resource ID still held in the field, so after this line the
        // field holds a color value, not an ID.
        bgColor = typedArray.getColor(R.styleable.StripProgressBar_bgColor, context.resources.getColor(bgColor))
        scheduleColor = typedArray.getColor(R.styleable.StripProgressBar_scheduleColor, context.resources.getColor(scheduleColor))
        textSize = typedArray.getDimension(R.styleable.StripProgressBar_textSize, textSize)
        showText = typedArray.getBoolean(R.styleable.StripProgressBar_showText, showText)
        textColor = typedArray.getColor(R.styleable.StripProgressBar_textColor, context.resources.getColor(textColor))
        strokeWidth = typedArray.getDimension(R.styleable.StripProgressBar_progressWidth, strokeWidth)

        bgPaint.apply {
            isAntiAlias = true
            color = bgColor
            style = Paint.Style.STROKE
            // The qualifier is needed because a bare strokeWidth inside apply would be the Paint's
            // own property.
            strokeWidth = this@CircularProgressBar.strokeWidth
        }

        schedulePaint.apply {
            isAntiAlias = true
            color = scheduleColor
            style = Paint.Style.STROKE
            strokeWidth = this@CircularProgressBar.strokeWidth
        }

        textPaint.apply {
            isAntiAlias = true
            color = textColor
            textSize = this@CircularProgressBar.textSize
        }

        bitmapPaint.apply {
            isAntiAlias = true
        }

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            if(progress == 100) {
                val drawable = context.resources.getDrawable(R.mipmap.ic_mission_done) as BitmapDrawable
                canvas.drawBitmap(drawable.bitmap, Rect(0, 0, drawable.bitmap.width, drawable.bitmap.height), Rect(0, 0, canvas.width, canvas.height), bitmapPaint)
            }else {
                val centerX: Float = it.width.toFloat() / 2
                val centerY: Float = it.height.toFloat() / 2
                // A stroke is centered on its path, so insetting by half its width keeps it inside
                // the view: width 100 and stroke 4 give radius 48, and the outer edge lands at 50.
                val singleStripWidth = strokeWidth / 2
                canvas.drawCircle(centerX, centerY, (it.width.toFloat() / 2) - singleStripWidth, bgPaint)
                val rectF = RectF(singleStripWidth, singleStripWidth, it.width.toFloat() - singleStripWidth, it.height.toFloat() - singleStripWidth)
                // Android measures angles clockwise from 3 o'clock, so 90° starts the arc at the
                // bottom; progress 25 sweeps 360 × 0.25 = 90°.
                canvas.drawArc(rectF, 90f, 360 * (progress.toFloat() / 100), false, schedulePaint)
                if(showText){
                    var text = "$progress%"
                    val bounds = Rect()
                    textPaint.getTextBounds(text, 0, text.length, bounds)
                    // x moves left by half the text width; the baseline moves down by half the
                    // text height so the glyphs sit about centered.
                    canvas.drawText("$progress%", it.width.toFloat() / 2 - (bounds.width() / 2f), it.height.toFloat() / 2 + (bounds.height() / 2), textPaint)
                }
            }
        }
    }

    fun updateProgress(progress: Int){
        // Clamps to 0..100: 120 becomes 100, which shows the bitmap, and -5 becomes 0.
        this.progress = if (progress >= 100) {
            100
        } else if (progress <= 0) {
            0
        }else{
            progress
        }
        // postInvalidate lets this be called off the UI thread.
        postInvalidate()
    }


}
