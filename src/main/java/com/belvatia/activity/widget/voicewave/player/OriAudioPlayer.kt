/*
 * Draws a round play button as a custom View: a filled circle centred in the view, with an icon
 * bitmap centred on top. setState chooses what onDraw paints. State 0 shows the idle colour and
 * the play icon. State 1 shows the playing icon on a circle that blinks between two colours. The
 * blink keeps itself going: each state-1 draw posts frameTicker for 500 ms later, which advances
 * animFrame and invalidates, so onDraw runs again; setState and onDetachedFromWindow remove the
 * pending tick.
 */
package com.belvatia.activity.widget.voicewave.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R

class OriAudioPlayer(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var idleColor = Color.parseColor("#01AFFE")
    private var activeColor = Color.parseColor("#FFC057")
    private var alternateColor = Color.parseColor("#FBD089")

    private var state = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    /**
     * Blink frame counter: even values pick activeColor and odd values pick alternateColor, so
     * frames 0, 1, 2 give active, alternate, active.
     */
    private var animFrame = 0
    private val frameTicker = object : Runnable {
        override fun run() {
            animFrame++
            invalidate()
        }
    }

    private var idleBitmap: Bitmap? = null
    private var activeBitmap: Bitmap? = null

    init {
        paint.color = idleColor
        paint.style = Paint.Style.FILL

        // Both icons are decoded once and reused on every draw; if a decode yields null, the ?.let
        // below skips the icon but the circle is still drawn.
        idleBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_play)
        activeBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_playing)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(frameTicker)
    }

    override fun onDraw(canvas: Canvas?) {
        // Any state other than 0 or 1 paints nothing, because this when has no else branch.
        when (state) {
            0 -> {
                paint.color = idleColor
                // The radius comes from the width alone after integer division, so a 101 px wide
                // view gets radius 50.0.
                canvas?.drawCircle(
                    (measuredWidth / 2).toFloat(),
                    (measuredHeight / 2).toFloat(),
                    (measuredWidth / 2).toFloat(),
                    paint
                )
                idleBitmap?.let {
                    // 1f * makes the centring offset a float before halving, so a 100 px view with
                    // a 41 px icon gets an offset of 29.5 rather than 29.
                    canvas?.let { canvas ->
                        canvas.drawBitmap(
                            it,
                            1f * (measuredWidth - it.width) / 2,
                            1f * (measuredHeight - it.height) / 2,
                            paint
                        )
                    }

                }

            }
            1 -> {
                if (animFrame % 2 == 0) {
                    paint.color = activeColor
                } else {
                    paint.color = alternateColor
                }
                canvas?.drawCircle(
                    (measuredWidth / 2).toFloat(),
                    (measuredHeight / 2).toFloat(),
                    (measuredWidth / 2).toFloat(),
                    paint
                )
                activeBitmap?.let {
                    canvas?.let { canvas ->
                        canvas.drawBitmap(
                            it,
                            1f * (measuredWidth - it.width) / 2,
                            1f * (measuredHeight - it.height) / 2,
                            paint
                        )
                    }

                }
                postDelayed(frameTicker, 500)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        bounds.left = 0f
        bounds.top = 0f
        bounds.right = measuredWidth.toFloat()
        bounds.bottom = measuredHeight.toFloat()
    }

    fun getState() = this.state

    fun setState(value: Int) {
        // This reads the old state before it is overwritten, so leaving state 1 resets the blink
        // and the next entry into state 1 starts on activeColor.
        if (state == 1) {
            animFrame = 0
        }
        state = value
        // Drops any tick left from the previous state; if the new state is 1, the redraw requested
        // next posts a fresh tick.
        removeCallbacks(frameTicker)
        invalidate()
    }
}
