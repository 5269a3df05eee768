/*
 * Records touch points as short x,y pairs for the WWHandWrite engine and draws a smoothed stroke
 * path. Init loads engine data from an asset and initializes the engine; if that fails, a toast is
 * shown and recognize does nothing. In each gesture, startStroke adds the first point and stops
 * ancestors from intercepting, and continueStroke adds points and extends the path. finishStroke
 * then appends an end-of-stroke mark, releases the ancestors and recognizes all strokes recorded
 * so far, passing resultBuffer to recognizeListener. clearStroke resets the buffers and path
 * between characters.
 */
package com.belvatia.activity.widget.handwritepad

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.belvatia.activity.toast
import com.belvatia.activity.utils.DensityUtils
import com.wwengine.hw.WWHandWrite
import kotlin.math.abs

class HandWriteWord @JvmOverloads constructor(
        context: Context, attrs: AttributeSet
) : View(context, attrs) {
    /**
     * The minimum movement, in pixels on either axis, before the drawn path is extended; raw
     * points are recorded whether or not this is reached.
     */
    private val strokeThreshold = 4f
    private val assetFileName = "hwdata.bin"
    /**
     * 2048 shorts, i.e. room for 1024 x,y pairs, including the stroke-end marks.
     */
    private val maxPoints = 1024 * 2

    /**
     * Its 50 slots match the count passed to hwRecognize; clearStroke replaces it with a fresh
     * array.
     */
    private var resultBuffer = CharArray(50)
    private var pointBuffer = ShortArray(maxPoints)

    private var strokePath = Path()
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var hintX = 0f
    private var hintY = 0f

    private var pointCount = 0
    private var lastX = 0f
    private var lastY = 0f

    private var initialized = false
    var recognizeListener: OnRecognizeListener? = null


    init {
        with(strokePaint) {
            isDither = true
            color = Color.BLACK
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = DensityUtils.dpToPx(4f).toFloat()
        }
        with(hintPaint) {
            isDither = true
            color = Color.parseColor("#20A9AFB3")
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            textSize = DensityUtils.dpToPx(60f).toFloat()
        }

        // The engine is bound and initialized only if the asset yields bytes; a hwInit result of 0
        // is the only case treated as success.
        readAsset(context.assets, assetFileName)?.let {
            WWHandWrite.apkBinding(context)
            if (WWHandWrite.hwInit(it, 0) == 0) {
                initialized = true
            }
        }

        if (!initialized) {
            context.toast("初始化手写失败")
        }
    }

    private fun recognize() {
        if (!initialized) {
            return
        }
        // When there is room, the copy holds the points plus two terminators; for example,
        // pointCount 10 gives 12 shorts, with -1 at indexes 10 and 11. Otherwise a full-size copy
        // is made and its last two slots are overwritten.
        val endPointBuffer =
                if (pointCount <= maxPoints - 3) {
                    ShortArray(pointCount + 2)
                } else {
                    ShortArray(maxPoints)
                }
        System.arraycopy(pointBuffer, 0, endPointBuffer, 0, pointCount)
        // two -1 values terminate the written input
        if (pointCount <= maxPoints - 3) {
            endPointBuffer[pointCount] = -1
            endPointBuffer[pointCount + 1] = -1
        } else {
            endPointBuffer[endPointBuffer.size - 2] = -1
            endPointBuffer[endPointBuffer.size - 1] = -1
        }
        WWHandWrite.hwRecognize(endPointBuffer, resultBuffer, 50, 0x8006)
        // The listener receives the same array that the engine call was given, not a copy.
        recognizeListener?.onRecognized(resultBuffer)
    }

    private fun finishStroke() {
        strokePath.apply {
            lineTo(lastX, lastY)
        }
        try {
            // (-1, 0) marks the end of a stroke
            if (pointCount <= maxPoints - 5) {
                pointBuffer[pointCount++] = -1
                pointBuffer[pointCount++] = 0
            } else {
                pointBuffer[maxPoints - 4] = -1
                pointBuffer[maxPoints - 3] = 0
                pointCount = maxPoints - 2
            }
        } catch (e: Exception) {
            pointCount = 0
            context.applicationContext.toast("手写识别失败，请重试")
        }
        // Reverses startStroke's request, so ancestors may intercept touches again between
        // strokes.
        var p = parent
        while (p != null) {
            p.requestDisallowInterceptTouchEvent(false)
            p = p.parent
        }
        recognize()
    }

    fun clearStroke() {
        // Fresh arrays and a new Path replace the old ones; the empty path makes onDraw show the
        // hint again.
        pointCount = 0
        resultBuffer = CharArray(50)
        pointBuffer = ShortArray(maxPoints)
        strokePath = Path()
        invalidate()
    }

    /**
     * Reads the whole asset in one read sized by available(), and returns null for zero length,
     * end of stream or any exception.
     */
    private fun readAsset(manager: AssetManager, name: String): ByteArray? {
        try {
            manager.open(name)?.apply {
                val len = available()
                if (len <= 0) {
                    close()
                    return null
                }
                val result = ByteArray(len)
                val readLen = read(result, 0, len)
                if (readLen == -1) {
                    close()
                    return null
                }
                close()
                return result
            }
        } catch (e: Exception) {
        }
        return null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The hint text shows only while the path is empty: before the first touch or after
        // clearStroke.
        if (strokePath.isEmpty) {
            canvas.drawText("手写区", hintX, hintY, hintPaint)
        } else {
            canvas.drawPath(strokePath, strokePaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
        hintX = (measuredWidth - hintPaint.measureText("手写区")) / 2
        // Places the baseline so the glyphs are centered vertically; ascent is negative, so
        // subtracting half of ascent plus descent moves the baseline below the midline.
        hintY = measuredHeight / 2 - (hintPaint.ascent() + hintPaint.descent()) / 2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startStroke(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                continueStroke(x, y)
            }
            MotionEvent.ACTION_UP -> {
                finishStroke()
            }
        }
        invalidate()
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture
        // coming to this view.
        return true
    }

    private fun continueStroke(x: Float, y: Float) {
        if (abs(x - lastX) >= strokeThreshold || abs(y - lastY) >= strokeThreshold) {
            // Uses the previous point as control and the midpoint as the end, which smooths the
            // line; finishStroke's lineTo closes the final gap.
            strokePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            lastX = x
            lastY = y
        }
        // Pairs are added only while pointCount <= maxPoints - 5, so room stays for the
        // end-of-stroke mark.
        if (pointCount <= maxPoints - 5) {
            pointBuffer[pointCount++] = x.toInt().toShort()
            pointBuffer[pointCount++] = y.toInt().toShort()
        }
    }

    private fun startStroke(x: Float, y: Float) {
        strokePath.moveTo(x, y)
        lastX = x
        lastY = y
        if (pointCount <= maxPoints - 5) {
            pointBuffer[pointCount++] = x.toInt().toShort()
            pointBuffer[pointCount++] = y.toInt().toShort()
        }
        var p = parent
        // Walks every ancestor so no scrolling container takes over the stroke mid-gesture.
        while (p != null) {
            p.requestDisallowInterceptTouchEvent(true)
            p = p.parent
        }
    }

    interface OnRecognizeListener {
        fun onRecognized(words: CharArray)
    }
}
