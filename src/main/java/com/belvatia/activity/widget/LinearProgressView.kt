/*
 * Animates a rounded bar from the value it currently shows to a clamped target, redrawing on every
 * frame. The drawn value lives in shown, so a new setProgress continues from wherever the previous
 * animation stopped. When an animation ends exactly at maxProgress, the callback is told. The
 * animation is cancelled when the view leaves the window.
 */
package com.belvatia.activity.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * A rounded horizontal bar: setProgress runs the filled part to the new value over the duration,
 * and the callback hears when it reaches maxProgress.
 */
class LinearProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    interface ProgressCallback {
        fun onComplete()
    }

    var progressCallback: ProgressCallback? = null
    /**
     * Changing the maximum redraws but leaves shown alone; onDraw caps the ratio at 1, so with
     * shown 80 and a new max of 50 the bar draws full.
     */
    var maxProgress: Long = 100L
        set(value) {
            field = value
            invalidate()
        }
    private var duration = 800L
    private var shown = 0f
    private var animator: ValueAnimator? = null
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE9E3") }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF7C64") }
    private val rect = RectF()

    fun setDuration(duration: Int) {
        this.duration = duration.toLong()
    }

    fun setProgress(progress: Long) {
        // Out-of-range input is clamped: -5 becomes 0, and 150 with max 100 becomes 100.
        val target = progress.coerceIn(0L, maxProgress).toFloat()
        animator?.cancel()
        // Starting from shown rather than 0 lets a second call glide from the current fill;
        // cancelling first stops two animators from writing shown at once.
        animator = ValueAnimator.ofFloat(shown, target).apply {
            duration = this@LinearProgressView.duration
            interpolator = LinearInterpolator()
            addUpdateListener {
                shown = it.animatedValue as Float
                invalidate()
                // Fires only on the final frame and only when that frame reaches the maximum, so
                // animating to 60 of 100 never reports completion.
                if (it.animatedFraction >= 1f && maxProgress > 0 && shown >= maxProgress) {
                    progressCallback?.onComplete()
                }
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // With no maximum or nothing shown, only the track is drawn.
        if (maxProgress <= 0 || shown <= 0f) return
        // The fill width is a share of the view width: width 200, shown 40 of 100 gives a bar
        // ending at 80px.
        rect.right = width * (shown / maxProgress).coerceAtMost(1f)
        canvas.drawRoundRect(rect, radius, radius, barPaint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
