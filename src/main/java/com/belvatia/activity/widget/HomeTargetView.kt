/*
 * Shows a card comparing today's study time with a target, using three panels: a progress bar, a
 * red packet and a done view, with one shown at a time. Assigning state calls transitionState with
 * the old and new values, which swaps panels and starts animations; setStatus picks the state from
 * the day's seconds and a done flag. Reaching the target starts a chain: the progress panel
 * shrinks away, the red packet bounces in, then it shakes in a loop. cancelAnimators stops this
 * chain when the progress or done panel is shown and on detach.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.BounceInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.belvatia.activity.R
import kotlinx.android.synthetic.main.view_home_target.view.*

class HomeTargetView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    // Built on first use and reused; cancelAnimators sets it back to null, so the next fade builds
    // a new one with fresh listeners.
    private var progressAnimator: ValueAnimator? = null

    private var redPacketAnimator: ValueAnimator? = null

    private var shakeAnimator: ValueAnimator? = null

    // 0: progress, 1: red packet, 2: done
    var state = 0
        set(value) {
            // Runs before the field changes, so transitionState gets the previous value as last.
            transitionState(field, value)
            field = value
        }

    var redPacketClickListener: RedPacketClickListener? = null

    private var done: Boolean = false
    var totalTime: Long = 0L
        set(value) {
            field = value
            // Seconds are shown as whole minutes, so 150 shows "2".
            time.text = (value / 60).toString()
        }
    private var highlightColor = Color.parseColor("#FF7C64")
    // Ten minutes in seconds; values here are seconds, divided by 60 for display.
    private val defaultMaxProgress = 10 * 60L
    private var curProgress: Long = 0L
    var maxProgress: Long = defaultMaxProgress
        set(value) {
            field = value
            // Keeps the bar's scale matched to the target, so a bar that reaches this value
            // triggers its completion callback.
            linearPb.maxProgress = value
            targetTime.text = "目标${value / 60}分钟"
        }

    private fun updateProgressState(last: Int) {
        // Entering red packet state again does nothing, so the animations are not restarted.
        if (last == 1) return
        // Below the target, state 1 falls back to the progress panel instead of showing the red
        // packet.
        if (curProgress < maxProgress) {
            showProgressState(last)
        } else {
            hideDone()
        }
    }

    private fun fadeOutProgress() {
        // Skips a second start while the shrink is still playing; no duration is set, so the
        // ValueAnimator default is used.
        if (progressAnimator?.isRunning == true) return
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
                addUpdateListener {
                    val value = it.animatedValue as Float
                    llProgress.scaleX = value
                    llProgress.scaleY = value
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // The shrunk panel is removed, then the red packet animation is chained
                        // from here.
                        llProgress.visibility = View.GONE
                        showRedPacket()
                    }
                })
            }
        }
        progressAnimator?.start()
    }

    // With a target of 600 and 700 seconds not done, the first call finds curProgress still below
    // 600, sets state 0 and animates the bar, whose completion then shows the red packet. A second
    // call with 700 finds curProgress at 700 and sets state 1 directly.
    fun setStatus(todayLearnTime: Long, done: Boolean) {
        when {
            todayLearnTime == 0L -> {
                state = 0
                linearPb.setProgress(0L)
            }
            todayLearnTime >= maxProgress -> {
                if (done) {
                    state = 2
                } else {
                    if (curProgress >= maxProgress) {
                        state = 1
                    } else {
                        state = 0
                        linearPb.setProgress(todayLearnTime)
                    }
                }
            }
            else -> {
                state = 0
                linearPb.setProgress(todayLearnTime)
            }
        }
        // Runs last, so the curProgress check above sees the value from the previous call.
        setCurProgress(todayLearnTime)
    }

    private fun setCurProgress(progress: Long) {
        curProgress = progress
        val minutes = "${curProgress / 60}"
        val curProgressSpannableString = SpannableString("今日学习${minutes}分钟").apply {
            // The span starts at 4, the length of the Chinese prefix, and covers only the digits,
            // so 750 seconds colours "12" at 4 to 6.
            setSpan(ForegroundColorSpan(highlightColor), 4, 4 + minutes.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        todayTime.text = curProgressSpannableString
    }

    init {
        var duration = 800
        context.obtainStyledAttributes(attrs, R.styleable.HomeTargetView).apply {
            // 800 ms is used when the attribute is absent.
            duration = getInteger(R.styleable.HomeTargetView_htv_duration, 800)
            // The TypedArray must be recycled after reading.
            recycle()
        }
        LayoutInflater.from(context).inflate(R.layout.view_home_target, this)
        // Placed after inflation, because the setter shows the progress panel and needs the
        // inflated views.
        state = 0

        linearPb.setDuration(duration)
        linearPb.progressCallback = object : LinearProgressView.ProgressCallback {
            override fun onComplete() {
                // Acts only while the progress panel is active. It calls transitionState directly,
                // so state stays 0.
                if (state != 0) return
                if (!done) transitionState(state, 1)
            }
        }

        // An empty listener makes this view clickable, so taps on it are consumed and do nothing.
        ivProgressRedPacket.setOnClickListener { }
        llProgress.setOnClickListener { redPacketClickListener?.onProgressClick() }
        llRedPacket.setOnClickListener { redPacketClickListener?.onRedPacketClick() }
        llDone.setOnClickListener { redPacketClickListener?.onProgressClick() }
    }

    private fun showRedPacket() {
        // A running bounce is cancelled and replayed from the start.
        if (redPacketAnimator?.isRunning == true) redPacketAnimator?.cancel()
        if (redPacketAnimator == null) {
            redPacketAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = 500
                interpolator = BounceInterpolator()
                addUpdateListener {
                    val value = it.animatedValue as Float
                    llRedPacket.scaleX = value
                    llRedPacket.scaleY = value
                }
                addListener(object : AnimatorListenerAdapter() {
                    // Starting at scale 0 lets the panel grow from nothing and settle with the
                    // bounce.
                    override fun onAnimationStart(animation: Animator?) {
                        llRedPacket.visibility = View.VISIBLE
                        llRedPacket.scaleX = 0f
                        llRedPacket.scaleY = 0f
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // The shake starts only after the bounce finishes.
                        shakeRedPacket()
                    }
                })
            }
        }
        redPacketAnimator?.start()
    }

    private fun showDoneState(last: Int) {
        cancelAnimators()
        llDone.visibility = View.VISIBLE
        llProgress.visibility = View.GONE
        llRedPacket.visibility = View.GONE
    }

    private fun showProgressState(last: Int) {
        cancelAnimators()
        llProgress.scaleX = 1f
        llProgress.scaleY = 1f
        llProgress.visibility = View.VISIBLE
        llRedPacket.visibility = View.GONE
        llDone.visibility = View.GONE
    }

    private fun transitionState(last: Int, cur: Int) {
        when (cur) {
            0 -> showProgressState(last)
            1 -> updateProgressState(last)
            2 -> showDoneState(last)
        }
    }

    private fun hideDone() {
        llDone.visibility = View.GONE
        fadeOutProgress()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimators()
    }

    // Listeners are removed before cancel because cancel also fires onAnimationEnd. That would
    // otherwise hide the progress panel, start the red packet or restart the shake.
    private fun cancelAnimators() {
        redPacketAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        redPacketAnimator = null
        progressAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        progressAnimator = null
        shakeAnimator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
        shakeAnimator = null
    }

    private fun shakeRedPacket() {
        if (shakeAnimator?.isRunning == true) shakeAnimator?.cancel()
        if (shakeAnimator == null) {
            // Values from -1 to 1 times 30 rotate between -30 and 30 degrees. After a 1000 ms
            // delay it plays four 100 ms reversing passes.
            shakeAnimator = ValueAnimator.ofFloat(-1f, 1f).apply {
                duration = 100
                interpolator = LinearInterpolator()
                repeatCount = 3
                repeatMode = ValueAnimator.REVERSE
                startDelay = 1000
                addUpdateListener {
                    val value = it.animatedValue as Float * 30
                    redPacket.apply {
                        // The pivot is recomputed each frame, so the rotation stays centred if the
                        // view size changes.
                        pivotX = (redPacket.width / 2).toFloat()
                        pivotY = (redPacket.height / 2).toFloat()
                        rotation = value
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    // The rotation is reset to upright before the next delayed run.
                    override fun onAnimationEnd(animation: Animator?) {
                        redPacket.apply {
                            pivotX = (redPacket.width / 2).toFloat()
                            pivotY = (redPacket.height / 2).toFloat()
                            rotation = 0f
                        }
                        // restart so the shake repeats after each start delay
                        animation?.start()
                    }
                })
            }
        }
        shakeAnimator?.start()
    }

    // Both the progress and done panels report onProgressClick; only the red packet panel reports
    // onRedPacketClick.
    interface RedPacketClickListener {
        fun onProgressClick()
        fun onRedPacketClick()
    }

    companion object
}
