/*
 * Draws a pill-shaped progress bar: a full-width background pill and a fill that grows from zero
 * to its target width over one second. onMeasure records the size, setProgress turns the values
 * into a target width and starts a ValueAnimator, and each frame moves progressRect's right edge
 * and redraws. A fill no wider than the bar height is drawn as an intersection of two circles, and
 * detaching cancels the animation.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.belvatia.activity.R
import java.text.DecimalFormat

class NormalProgressBar(context: Context, attrs: AttributeSet) :View(context, attrs){

    private var maxValue = 0f
    private var currentValue = 0f
    private var viewWidth = 0f
    private var progressWidth = 0f
    private var viewHeight = 0f
    private var remainingText: String? = null
    private var percentText: String? = null
    private var animator: ValueAnimator? = null
    /**
     * Current fill width from the animation; onDraw compares it with viewHeight to choose how to
     * draw.
     */
    private var animatedWidth = 0f

    private var progressColor = Color.WHITE
    private var backgroundColor = Color.WHITE

    private var backgroundRect = RectF()
    private var progressRect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val srcInMode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.NormalProgressBar)
        // inner_color sets the fill and outer_color the background, both white when unset.
        progressColor = array.getColor(R.styleable.NormalProgressBar_inner_color, progressColor)
        backgroundColor = array.getColor(R.styleable.NormalProgressBar_outer_color, backgroundColor)
        array.recycle()
        paint.style = Paint.Style.FILL
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the animation so its updates no longer invalidate a detached view.
        cancelAnimation()
    }

    override fun onDraw(canvas: Canvas?) {
        paint.color = backgroundColor
        // A corner radius of half the height makes both ends full semicircles.
        canvas?.drawRoundRect(backgroundRect, viewHeight / 2, viewHeight / 2, paint)
        if (animatedWidth <= viewHeight) {
            // Progress narrower than the bar height: clip the left circle to the moving right circle
            var layer: Int? = null
            if (canvas != null) {
                // The layer is bounded to progressRect, so the circle intersection never shows
                // past the current fill width.
                layer = canvas.saveLayer(progressRect.left, progressRect.top, progressRect.right, progressRect.bottom, paint, Canvas.ALL_SAVE_FLAG)
            }
            paint.color = Color.WHITE
            // This circle only acts as the mask; SRC_IN repaints its pixels in the progress color.
            canvas?.drawCircle(progressRect.right - viewHeight / 2, viewHeight / 2, viewHeight / 2, paint)
            paint.xfermode = srcInMode
            paint.color = progressColor
            canvas?.drawCircle(viewHeight / 2, viewHeight / 2, viewHeight / 2, paint)
            paint.xfermode = null
            if (layer != null) {
                canvas?.restoreToCount(layer)
            }
        }else {
            paint.color = progressColor
            canvas?.drawRoundRect(progressRect, viewHeight / 2, viewHeight / 2, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = measuredWidth.toFloat()
        viewHeight = measuredHeight.toFloat()
        backgroundRect.left = 0f
        backgroundRect.top = 0f
        backgroundRect.right = viewWidth
        backgroundRect.bottom = viewHeight
    }


    fun setProgress(current: Float, max: Float, remain: Float) {
        post {
            currentValue = current
            maxValue = max
            // Proportional target, e.g. width 400, current 25, max 100 gives 100 px; it uses
            // viewWidth from the last onMeasure, and the work runs later from the view's message
            // queue.
            progressWidth = viewWidth * current / max
            if (remain != 0f) {
                val decimalFormat = DecimalFormat("0.0")
                // With current 25 and remain 200 this gives "12.5%" and a remaining text of
                // "175.0"; a zero remain leaves both texts unchanged.
                percentText = "${decimalFormat.format(current * 100 / remain)}%"
                remainingText = "${remain - current}"
            }
            if (progressWidth < viewHeight) {
                // Keeps the finished fill at least one circle wide, e.g. height 40 turns a 20 px
                // target into 40.
                progressWidth = viewHeight
            }
            progressRect.left = 0f
            progressRect.top = 0f
            progressRect.right = animatedWidth
            progressRect.bottom = viewHeight
            startAnimation()
        }
    }



    private fun startAnimation() {
        // Each call builds a new animator that starts from zero, not from the current width.
        animator = ValueAnimator.ofFloat(0f, progressWidth)
        animator?.apply {
            interpolator = LinearInterpolator()
            duration = 1000L
            addUpdateListener {
                animatedWidth = it.animatedValue as Float
                progressRect.right = animatedWidth
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                    progressRect.right = progressWidth
                }
            })
            start()
        }
    }

    fun cancelAnimation() {
        // Listeners are removed before cancel, so the onAnimationCancel handler does not run on
        // this path and the fill stays where it stopped.
        animator?.removeAllUpdateListeners()
        animator?.removeAllListeners()
        animator?.cancel()
    }

}
