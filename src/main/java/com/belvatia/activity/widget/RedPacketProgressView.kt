/*
 * Shows reading progress toward five red packets and their states, switching between a progress
 * panel (clProgress) and an "available" panel (clAvailable). setTaskInfo is the main entry point.
 * It works out which packet the done/all counts unlock and writes that into the caller's list. It
 * then walks the list, restyling each packet image or, for an unlocked one, showing the available
 * panel with a looping shake animation. User taps reach the host through Callback.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvatia.activity.R
import com.belvatia.activity.utils.DensityUtils

class RedPacketProgressView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Receives packet taps: onTaskClick for packets whose state is 0, and onRedPacketClick with a
     * 1-based index from the available panel.
     */
    var callback: Callback? = null

    /**
     * Completed lesson count from the last setTaskInfo call, formatted into the available panel's
     * text.
     */
    private var done = 0
    /**
     * Per-packet states from setTaskInfo: 0 unfinished, 1 available, 2 received. It is the
     * caller's own list, and setTaskInfo changes it in place.
     */
    private var taskInfo: ArrayList<Int?>? = null
    /**
     * Built lazily on the first available packet and reused afterwards; setTaskInfo and
     * onDetachedFromWindow cancel it.
     */
    private var shakeAnimator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_read_packet_progress_bar, this)
        // Until setTaskInfo runs, taskInfo is null and the comparison is false, so taps do
        // nothing.
        findViewById<ImageView>(R.id.redPacketOne).setOnClickListener{
            if (taskInfo?.get(0) == 0) {
                callback?.onTaskClick()
            }
        }
        findViewById<ImageView>(R.id.redPacketTwo).setOnClickListener{
            if (taskInfo?.get(1) == 0) {
                callback?.onTaskClick()
            }
        }
        findViewById<ImageView>(R.id.redPacketThree).setOnClickListener{
            if (taskInfo?.get(2) == 0) {
                callback?.onTaskClick()
            }
        }
        findViewById<ImageView>(R.id.redPacketFour).setOnClickListener{
            if (taskInfo?.get(3) == 0) {
                callback?.onTaskClick()
            }
        }
        findViewById<ImageView>(R.id.redPacketFive).setOnClickListener{
            if (taskInfo?.get(4) == 0) {
                callback?.onTaskClick()
            }
        }
    }

    /**
     * Returns this so it can be chained with setAvailableClickListener.
     */
    fun setAvailableText(resId: Int) : RedPacketProgressView{
        findViewById<TextView>(R.id.availableTv).text = context.resources.getText(resId)
        return this
    }

    fun showAvailableView() {
        setAvailableVisibility(View.VISIBLE)
        setProgressClVisibility(View.GONE)
    }

    fun setAvailableClickListener(listener: View.OnClickListener) : RedPacketProgressView{
        findViewById<ConstraintLayout>(R.id.clAvailable).setOnClickListener(listener)
        return this
    }

    private fun setAvailableVisibility(value: Int) {
        findViewById<ConstraintLayout>(R.id.clAvailable).visibility = value
    }

    private fun setProgressClVisibility(value: Int) {
        findViewById<ConstraintLayout>(R.id.clProgress).visibility = value
    }

    /**
     * Shows the available panel for packet index (1-based), shakes its icon and sends taps to
     * onRedPacketClick(index).
     */
    private fun setRedPacketAvailable(index: Int) {
        findViewById<ConstraintLayout>(R.id.clProgress).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clAvailable).visibility = View.VISIBLE
        if (shakeAnimator == null) {
            // Each burst is four 100 ms passes, because the initial run plus three reversed
            // repeats sweep between -1 and 1. Each burst waits 1000 ms first.
            shakeAnimator = ValueAnimator.ofFloat(-1f, 1f).apply {
                duration = 100
                interpolator = LinearInterpolator()
                repeatCount = 3
                repeatMode = ValueAnimator.REVERSE
                startDelay = 1000
                addUpdateListener {
                    val value = it.animatedValue as Float
                    // Maps the animated value to a tilt of -30 to 30 degrees around the icon's
                    // centre.
                    val degree = 30 * value
                    findViewById<ImageView>(R.id.redPacket).apply {
                        pivotX = (findViewById<ImageView>(R.id.redPacket).width / 2).toFloat()
                        pivotY = (findViewById<ImageView>(R.id.redPacket).height / 2).toFloat()
                        rotation = degree
                    }
                }
                addListener(object : AnimatorListenerAdapter(){
                    // Cancelling also fires onAnimationEnd, so this flag is what stops the restart
                    // there. onAnimationStart clears it for the next run.
                    private var canceled = false

                    override fun onAnimationStart(animation: Animator?) {
                        canceled = false
                    }

                    // Puts the icon back upright so a cancelled shake does not leave it tilted.
                    override fun onAnimationCancel(animation: Animator?) {
                        canceled = true
                        findViewById<ImageView>(R.id.redPacket).apply {
                            pivotX = (findViewById<ImageView>(R.id.redPacket).width / 2).toFloat()
                            pivotY = (findViewById<ImageView>(R.id.redPacket).height / 2).toFloat()
                            rotation = 0.0f
                        }
                    }

                    // Starting again here makes the shake loop until cancelled, with the 1000 ms
                    // start delay between bursts.
                    override fun onAnimationEnd(animation: Animator?) {
                        findViewById<ImageView>(R.id.redPacket).apply {
                            pivotX = (findViewById<ImageView>(R.id.redPacket).width / 2).toFloat()
                            pivotY = (findViewById<ImageView>(R.id.redPacket).height / 2).toFloat()
                            rotation = 0.0f
                        }
                        if (!canceled) {
                            animation?.start()
                        }
                    }
                })
            }
        }
        shakeAnimator?.start()

        findViewById<TextView>(R.id.availableTv).text =
                context.getString(R.string.book_open_red_packet, done)

        // Each call replaces this listener, so when several packets are available, the last call
        // made by setTaskInfo's loop decides the index.
        findViewById<ConstraintLayout>(R.id.clAvailable).setOnClickListener{
            callback?.onRedPacketClick(index)
        }
    }

    /**
     * Received packets drop their fixed dp size and take the size of the received drawable.
     */
    private fun setRedPacketReceived(view: ImageView) {
        view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view.setImageResource(R.drawable.ic_have_get)
    }

    private fun setTaskDone(index: Int) {
        when (index) {
            1 -> {
                findViewById<ImageView>(R.id.redPacketOne).apply {
                    setRedPacketReceived(this)
                }
            }
            2 -> {
                findViewById<ImageView>(R.id.redPacketTwo).apply {
                    setRedPacketReceived(this)
                }
            }
            3 -> {
                findViewById<ImageView>(R.id.redPacketThree).apply {
                    setRedPacketReceived(this)
                }
            }
            4 -> {
                findViewById<ImageView>(R.id.redPacketFour).apply {
                    setRedPacketReceived(this)
                }
            }
            5 -> {
                findViewById<ImageView>(R.id.redPacketFive).apply {
                    setRedPacketReceived(this)
                }
            }
        }
    }

    /**
     * Unfinished packets get fixed dp sizes that grow with the index, from 21x24 for packets 1 and
     * 2 up to 27x31 for packet 5.
     */
    private fun setTaskUnFinished(index: Int) {
        when (index) {
            1 -> {
                findViewById<ImageView>(R.id.redPacketOne).apply {
                    setRedPacketImage(this, 21f, 24f)
                }
            }
            2 -> {
                findViewById<ImageView>(R.id.redPacketTwo).apply {
                    setRedPacketImage(this, 21f, 24f)
                }
            }
            3 -> {
                findViewById<ImageView>(R.id.redPacketThree).apply {
                    setRedPacketImage(this, 23f, 26f)
                }
            }
            4 -> {
                findViewById<ImageView>(R.id.redPacketFour).apply {
                    setRedPacketImage(this, 25f, 29f)
                }
            }
            5 -> {
                findViewById<ImageView>(R.id.redPacketFive).apply {
                    setRedPacketImage(this, 27f, 31f)
                }
            }
        }
    }

    private fun setRedPacketImage(view: ImageView, width: Float, height: Float) {
        view.layoutParams.width = DensityUtils.DensityHelper.dp2px(width)
        view.layoutParams.height = DensityUtils.DensityHelper.dp2px(height)
        view.setImageResource(R.drawable.ic_red_packet)
    }

    /**
     * taskInfo needs at least five entries, since indexes 0 to 4 are read directly. A packet is
     * promoted only from state 0 to 1, so received (2) entries stay unchanged.
     */
    fun setTaskInfo(taskInfo: ArrayList<Int?>, done: Int, all: Int) {
        this.done = done
        this.taskInfo = taskInfo
        if (done == 0) {
            findViewById<TextView>(R.id.descTv).text = "学完任意一节内容即可领取红包哦～"
        } else if (done !in 1..all - 1) {
            if (taskInfo[4] == 0) {
                taskInfo[4] = 1
            }
            findViewById<TextView>(R.id.descTv).text = "恭喜你，这本书已经学完啦～"
        } else {
            // lessons left until the next threshold (10%, 30%, 60%, all)
            val remainNum: Int = when {
                // Thresholds are the ceilings of 10%, 30% and 60% of all. For example, with all=15
                // and done=3, this test fails because 3 is not below ceil(1.5)=2. The next branch
                // matches because 3 < ceil(4.5)=5, so packet 2 is unlocked and remainNum is 5-3=2.
                done >= 1 && done < Math.ceil(all * 0.1) -> {
                    if (taskInfo[0] == 0) {
                        taskInfo[0] = 1
                    }
                    Math.ceil(all * 0.1).toInt() - done
                }
                done >= Math.ceil(all * 0.1) && done < Math.ceil(all * 0.3) -> {
                    if (taskInfo[1] == 0) {
                        taskInfo[1] = 1
                    }
                    Math.ceil(all * 0.3).toInt() - done
                }
                done >= Math.ceil(all * 0.3) && done < Math.ceil(all * 0.6) -> {
                    if (taskInfo[2] == 0) {
                        taskInfo[2] = 1
                    }
                    Math.ceil(all * 0.6).toInt() - done
                }
                done >= Math.ceil(all * 0.6) && done < all -> {
                    if (taskInfo[3] == 0) {
                        taskInfo[3] = 1
                    }
                    all - done
                }
                else -> 0
            }
            findViewById<TextView>(R.id.descTv).text = "该课本共${all}节，已完成${done}节，再完成${remainNum}节可领取红包哦～"
        }
        updateProgress(done, all)

        // Resets to the progress panel with a still icon. The loop below switches back to the
        // available panel if any packet is in state 1.
        shakeAnimator?.cancel()
        findViewById<ConstraintLayout>(R.id.clProgress).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.clAvailable).visibility = View.GONE

        // Going from last to first means the lowest available index is handled last. Its text and
        // click listener therefore win.
        for (i in taskInfo.size - 1 downTo 0) {
            when (taskInfo[i]) {
                0 -> {
                    val index = i + 1
                    setTaskUnFinished(index)
                }
                1 -> {
                    val index = i + 1
                    setRedPacketAvailable(index)
                }
                2 -> {
                    val index = i + 1
                    setTaskDone(index)
                }
            }
        }
    }

    private fun updateProgress(done: Int, all: Int) {
        findViewById<SimpleProgressBar>(R.id.progressBar).setProgress(done, all)
    }

    /**
     * Listeners are removed before cancel, so the cancel and end callbacks neither reset the icon
     * nor restart the loop.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<SimpleProgressBar>(R.id.progressBar).release()
        shakeAnimator?.removeAllUpdateListeners()
        shakeAnimator?.removeAllListeners()
        shakeAnimator?.cancel()
    }

    /**
     * Consumes every touch that reaches this layout, so touches on empty areas don't pass to views
     * behind it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    interface Callback {
        fun onRedPacketClick(index: Int)
        fun onTaskClick()
    }
}
