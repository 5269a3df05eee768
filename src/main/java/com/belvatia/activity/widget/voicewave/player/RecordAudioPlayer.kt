/*
 * Draws a round score badge for a recording as a custom View: a circle centred in the view, with
 * an icon or the score in white text on top. onDraw has three states. State 0 is idle and shows
 * the ic_more_score icon. State 1 shows the stored score, or that same icon when showScore is
 * false. State 2 is playing: it shows the playing icon and runs a 500 ms blink loop, in which each
 * draw posts frameTicker to advance animFrame and redraw. setScore and setState keep score and
 * state consistent: states 1 and 2 are kept only while a score is stored, and an explicit return
 * to 0 clears the score.
 */
package com.belvatia.activity.widget.voicewave.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class RecordAudioPlayer(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private var idleColor = Color.parseColor("#D0D1D3")
    private var lowScoreColor = Color.parseColor("#FF7C64")
    private var midScoreColor = Color.parseColor("#FFC057")
    private var highScoreColor = Color.parseColor("#00DEAB")
    private var activeColor = Color.parseColor("#01AFFE")
    private var alternateLowColor = Color.parseColor("#FF9C89")
    private var alternateMidColor = Color.parseColor("#FBD089")
    private var alternateHighColor = Color.parseColor("#3FE3BE")

    private var state = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()
    private var animFrame = 0
    /**
     * -1 means no score is stored. setState uses it to refuse states 1 and 2, and the colour
     * pickers treat it, like any value outside 0..100, as a low score.
     */
    private var score = -1
    private var showScore = true
    /**
     * While this is true, every state keeps the activeColor set at the top of onDraw. Only when it
     * is false do the idle grey and the score-band colours below apply.
     */
    private var colorEnabled = true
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
        paint.textSize = DensityUtils.DensityHelper.spToPx(21f)
        paint.typeface = Typeface.DEFAULT_BOLD

        idleBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_more_score)
        activeBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_playing)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(frameTicker)
    }

    override fun onDraw(canvas: Canvas?) {

        // The colour is reset on every draw because the score branch of state 1 leaves the paint
        // white.
        paint.color = activeColor
        when (state) {
            0 -> {
                if (!colorEnabled) {
                    paint.color = idleColor
                }
                canvas?.drawCircle(
                    (measuredWidth / 2).toFloat(),
                    (measuredHeight / 2).toFloat(),
                    (measuredWidth / 2).toFloat(),
                    paint
                )
                idleBitmap?.let {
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
                if (!colorEnabled) {
                    // Bands are 0..59 low, 60..79 mid and 80..100 high. A score of 72 picks
                    // midScoreColor, while -1 or 130 fall to lowScoreColor.
                    paint.color = when {
                        score in 0..59 -> lowScoreColor
                        score in 60..79 -> midScoreColor
                        score in 80..100 -> highScoreColor
                        else -> lowScoreColor
                    }
                }

                canvas?.drawCircle(
                    (measuredWidth / 2).toFloat(),
                    (measuredHeight / 2).toFloat(),
                    (measuredWidth / 2).toFloat(),
                    paint
                )
                if (showScore) {
                    paint.color = Color.WHITE
                    val width = paint.measureText(score.toString())
                    // ascent() is negative, so this is the text height above the baseline minus
                    // the descent. With ascent -20 and descent 5 it is 15, and in a 100 px tall
                    // view the baseline sits at 50 + 7.5 = 57.5, so the glyphs span 37.5 to 62.5
                    // and are centred.
                    val height = -paint.ascent() - paint.descent()
                    canvas?.drawText(
                        score.toString(), (measuredWidth - width) / 2,
                        measuredHeight / 2 + height / 2, paint
                    )
                } else {
                    // With the score hidden, the circle keeps its band colour and carries the same
                    // icon as the idle state.
                    idleBitmap?.let {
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
            }
            2 -> {
                if (!colorEnabled) {
                    // Odd frames switch to the lighter shade of the same band, so a score of 85
                    // blinks between highScoreColor and alternateHighColor.
                    if (animFrame % 2 == 0) {
                        paint.color = when {
                            score in 0..59 -> lowScoreColor
                            score in 60..79 -> midScoreColor
                            score in 80..100 -> highScoreColor
                            else -> lowScoreColor
                        }
                    } else {

                        paint.color = when {
                            score in 0..59 -> alternateLowColor
                            score in 60..79 -> alternateMidColor
                            score in 80..100 -> alternateHighColor
                            else -> alternateLowColor
                        }
                    }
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
                // Keeps the blink going; setState and onDetachedFromWindow remove this pending
                // tick.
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

    fun setScore(score: Int) {
        this.score = score
        // Because this goes through setState, setScore(-1) ends in state 0 rather than 1, since no
        // score is then stored.
        setState(1)
    }

    fun getState() = this.state


    fun setState(value: Int) {

        // Any non-zero state needs a stored score, so with score -1 a call to setState(2) yields
        // state 0.
        state = if (value == 0 || score != -1) {
            value
        } else {
            0
        }

        // This checks the resulting state, so every entry into state 2 starts the blink on the
        // band's main colour.
        if (state == 2) {
            animFrame = 0
        }
        // This tests the requested value, not the resulting state, so only an explicit 0 clears
        // the score; a state forced to 0 already has score -1.
        if (value == 0) {
            score = -1
        }
        removeCallbacks(frameTicker)
        invalidate()
    }

    fun setShowScore(value: Boolean) {
        // The change shows at the next redraw, because no invalidate is issued here.
        showScore = value
    }
}
