/*
 * Shows daily PK win-streak progress from an inflated layout, switching between a progress panel
 * with step icons for 3, 5 and 8 wins and an "available" panel showing a shaking red-packet image.
 * setTaskInfo is the public entry point: it stores the streak, resets both panels, then walks the
 * task states from last to first, applying each one through the private setters. Views are looked
 * up through findCachedView, which memoizes findViewById by id. The shake animator is created
 * lazily and reused, and onDetachedFromWindow drops the callback and stops the animator.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvatia.activity.R

class PkStreakingView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {
    /**
     * Created on first use in setRedPacketAvailable and kept for the life of the view, so later
     * calls only restart it.
     */
    private var redPacketAnimator: ValueAnimator? = null
    private var winStreak = 0
    /**
     * Lazily created id-to-view map that backs findCachedView.
     */
    private var viewCache: HashMap<Int, View>? = null
    var callback: RedPacketCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_streaking_task, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the callback and the animator listeners here stops a detached view from
        // reporting clicks or rotating a view that is no longer shown.
        callback = null
        redPacketAnimator?.removeAllUpdateListeners()
        redPacketAnimator?.removeAllListeners()
        redPacketAnimator?.cancel()
    }

    private fun setProgress(done: Int) {
        findCachedView(R.id.progressBar).also {
            it as SimpleProgressBar
            it.setProgress(done, 8f)
        }
    }

    private fun setTaskDone(index: Int) {
        when (index) {
            1 -> {
                val ivThree = findCachedView(R.id.stepThree) as ImageView
                updateStepIcon(ivThree, 3)
            }
            2 -> {
                val ivFive = findCachedView(R.id.stepFive) as ImageView
                updateStepIcon(ivFive, 5)
            }
            3 -> {
                val ivEight = findCachedView(R.id.stepEight) as ImageView
                updateStepIcon(ivEight, 8)
            }
        }
    }

    private fun setRedPacketAvailable(streak: Int) {
        findCachedView(R.id.clProgress).visibility = View.GONE
        findCachedView(R.id.clAvailable).visibility = View.VISIBLE
        if (redPacketAnimator == null) {
            // The value runs from -1 to 1 and is scaled by 30 below, giving rotations between -30
            // and 30 degrees. Each pass takes 100 ms; repeatCount 3 with REVERSE makes 4 passes,
            // roughly 400 ms of shaking after a 1000 ms delay.
            redPacketAnimator = ValueAnimator.ofFloat(-1f, 1f)
            redPacketAnimator?.run {
                duration = 100
                interpolator = LinearInterpolator()
                repeatCount = 3
                repeatMode = ValueAnimator.REVERSE
                startDelay = 1000
                addUpdateListener {
                    val value = (it.animatedValue as Float) * 30
                    findCachedView(R.id.redPacket).run {
                        // The pivot is reset to the view's centre on every frame so that it
                        // follows the current size.
                        pivotX = (findViewById<ImageView>(R.id.redPacket).width / 2).toFloat()
                        pivotY = (findViewById<ImageView>(R.id.redPacket).height / 2).toFloat()
                        this.rotation = value
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    // Cancelling an animator fires onAnimationCancel and then onAnimationEnd. This
                    // flag tells onAnimationEnd not to restart after a cancel, and it is cleared
                    // there so that a later start loops again.
                    private var canceled = false

                    override fun onAnimationCancel(animation: Animator?) {
                        canceled = true
                        findCachedView(R.id.redPacket).run {
                            pivotX = (findViewById<ImageView>(R.id.redPacket).width / 2).toFloat()
                            pivotY = (findViewById<ImageView>(R.id.redPacket).height / 2).toFloat()
                            this.rotation = 0f
                        }
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        findCachedView(R.id.redPacket).run {
                            pivotX = (findViewById<ImageView>(R.id.redPacket).width / 2).toFloat()
                            pivotY = (findViewById<ImageView>(R.id.redPacket).height / 2).toFloat()
                            this.rotation = 0f
                        }
                        // A normal end restarts the animator, which runs its start delay again, so
                        // the shake repeats in bursts until cancel is called.
                        if (canceled) canceled = false else animation?.start()
                    }
                })
            }
        }
        redPacketAnimator?.start()
        (findCachedView(R.id.availableTv) as TextView).run {
            // The message uses the stored winStreak, not the streak argument.
            this.text = "恭喜你！已经连续获胜${winStreak}次，快来领取红包吧～"
        }
        // The click listener is replaced on every call, so the streak of the last call wins.
        findCachedView(R.id.clAvailable).setOnClickListener {
            callback?.onRedPacketClick(streak)
        }
    }

    private fun updateStepIcon(view: ImageView, taskCount: Int) {
        view.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Below the step's target, each step shows its own image; once reached, every step uses
        // the shared image.
        if (winStreak < taskCount) {
            if (taskCount == 3)
                view.setImageResource(R.mipmap.pk_streaking_view_208)
            else if (taskCount == 5)
                view.setImageResource(R.mipmap.pk_streaking_view_209)
            else
                view.setImageResource(R.mipmap.pk_streaking_view_2e6)
        } else {
            view.setImageResource(R.mipmap.pk_streaking_view_2e6)
        }
    }

    private fun setTaskUnFinished(index: Int) {
        when (index) {
            1 -> {
                findCachedView(R.id.stepThree).run {
                    (this as ImageView).setImageResource(R.mipmap.ic_streak_task_three)
                }
            }
            2 -> {
                findCachedView(R.id.stepFive).run {
                    (this as ImageView).setImageResource(R.mipmap.ic_streak_task_five)
                }
            }
            3 -> {
                findCachedView(R.id.stepEight).run {
                    (this as ImageView).setImageResource(R.mipmap.ic_streak_task_eight)
                }
            }
        }
    }

    fun setTaskInfo(infos: List<Int>, done: Int) {
        winStreak = done
        // The target is the first task still in state 0. For example, [2, 0, 0] gives 5, and when
        // neither of the first two is 0 it gives 8. The list needs at least two entries.
        val targetCount = if (infos[0] == 0) 3 else if (infos[1] == 0) 5 else 8
        findCachedView(R.id.descTv).apply {
            this as TextView
            text = "每日pk奖励：连续获胜${targetCount}次可以获得红包奖励～"
        }
        setProgress(done)
        // Cancelling stops any running shake before the panels are reset, so a state list with no
        // 1 leaves the progress panel showing.
        redPacketAnimator?.cancel()
        findCachedView(R.id.clProgress).visibility = View.VISIBLE
        findCachedView(R.id.clAvailable).visibility = View.GONE
        // The loop runs from the last task to the first, so lower tasks are applied last. With [1,
        // 1, 0], setRedPacketAvailable(2) runs before (1), and the click then reports streak 1.
        for (i in infos.size - 1 downTo 0) {
            when (infos[i]) {
                1 -> setRedPacketAvailable(i + 1)
                2 -> setTaskDone(i + 1)
                0 -> setTaskUnFinished(i + 1)
            }
        }
    }

    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            // An id missing from the layout makes this cast throw, so only ids present in the
            // inflated layout may be passed.
            this.viewCache?.put(id, view as View)
        }
        return view!!
    }

    interface RedPacketCallback {
        fun onRedPacketClick(streak: Int)
    }
}
