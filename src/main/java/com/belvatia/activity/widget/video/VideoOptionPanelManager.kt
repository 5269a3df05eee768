/*
 * Shows one interactive question over a video and times it. setData picks a panel for the first
 * question by its type code and places it in video_contain. A VideoOptionPanelListener passes the
 * panel's events back to this manager and on to the outer callback. A count-down starts only when
 * the panel reports onNextQuestion; it runs video_interact_pb from 100 to 0 over the wrapper's
 * countDown seconds, and pauseCountDown and resumeCountDown stop and continue it from the saved
 * progress and remaining time. Answers get a sound, an icon, text and a scaling badge; release
 * stops the animator, the panel and the shared audio.
 */
package com.belvatia.activity.widget.video

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseVideoBean
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.video.base.BaseVideoInteractOptionPanelView
import com.belvatia.activity.widget.video.base.VideoInteractPanelListener

import kotlinx.android.synthetic.main.fl_video_option_panel_layout.view.*

class VideoOptionPanelManager(
    context: Context, attributeSet: AttributeSet
): FrameLayout(context, attributeSet) {

    // onCountDownStateChanged gets true when a count-down starts or when the question has none,
    // and false when the count-down ends or times out.
    interface VideoOptionPanelCallback {
        fun onQuestionsEmpty()
        fun onCountDownStateChanged(enable: Boolean)
        fun onQuestionAnswered()
        fun onPanelReady()
    }

    var callback: VideoOptionPanelCallback? = null

    private var currentPanel: BaseVideoInteractOptionPanelView? = null

    private var currentQuestion: CourseVideoBean.VideoQuestion? = null
    private var currentWrapper: CourseVideoBean.VideoQuestionWrapper? = null

    // The one count-down in use: it is replaced on each start and cancelled on pause, on a correct
    // answer, on timeout and on release.
    private var countDownAnimator: Animator? = null
    // Set by a correct answer or a timeout; onCountDownEnd reads it to choose between stopping and
    // asking the panel to retry.
    private var answered = false

    // false once the current question turns out to have no count-down
    private var countDownEnabled = true

    // false while the count-down is paused
    private var active = true

    // Last bar value, 0 to 100, written on every animation frame and used as the start value after
    // a pause.
    private var currentProgress = 0

    // Milliseconds left in the current count-down, recomputed each frame so a resume runs only for
    // the time still owed.
    private var remainingTime = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.fl_video_option_panel_layout, this)
    }

    // Reached only when the count-down ends while active. With an answer given it just makes sure
    // the animator is stopped; otherwise the panel is asked to retry the question.
    private fun onCountDownEnd() {
        video_interact_pb?.visibility = View.GONE
        if (answered) {
            countDownAnimator?.cancel()
        } else {
            currentPanel?.retry()
        }
    }

    // Only the first question of the wrapper is shown. answered, active and countDownEnabled are
    // reset even when the list is null or empty.
    fun setData(wrapper: CourseVideoBean.VideoQuestionWrapper) {
        answered = false
        active = true
        countDownEnabled = true
        val questions = wrapper.questions
        if (questions.isNullOrEmpty()) {
            callback?.onQuestionsEmpty()
            return
        }

        currentQuestion = questions.first()
        currentWrapper = wrapper

        video_contain?.removeAllViews()

        when (currentQuestion?.type) {
            //语音
            12 -> {
                currentPanel = VideoInteractSpeakPanel(context)
            }

            //划线
            3 -> {
                currentPanel = VideoInteractLinePanel(context)
            }

            //选择
            1 -> {
                // Types 1 and 5 share one panel class, and setChoice picks its mode.
                currentPanel = VideoInteractOptionAndChoicePanel(context).apply {
                    setChoice(true)
                    setOptionRightPosition(0)
                }
            }

            //判断
            5 -> {
                currentPanel = VideoInteractOptionAndChoicePanel(context).apply {
                    setChoice(false)
                    // A judgement answer of true marks option 1 as right; false or a missing
                    // answer marks option 0.
                    setOptionRightPosition(if (currentQuestion?.judgementAnswer?.answer == true) 1 else 0)
                }
            }

            // A type without a panel is passed over as an empty question is.
            else -> {
                callback?.onQuestionsEmpty()
                return
            }
        }
        // Panel events such as answer results, timeout and next question come back through this
        // listener, which holds both the panel and this manager.
        currentPanel?.setIVideoInteractPanelListener(VideoOptionPanelListener(currentPanel!!, this))
        video_contain.addView(currentPanel)
        currentQuestion?.let {
            currentPanel?.setData(it)
        }
    }

    private fun hideAnswerStatus() {
        // An already hidden badge is not animated again.
        if (answerStatusLl.visibility == View.INVISIBLE) {
            return
        }

        // Reverses the badge shown by showAnswerResult, shrinking and fading it from 1 to 0 over
        // the animator's default duration.
        ValueAnimator.ofFloat(0f, 1f).apply {
            addListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    answerStatusLl?.visibility = View.INVISIBLE
                }

                override fun onAnimationStart(animation: Animator?) {}
            })
            addUpdateListener {
                val value = it.animatedValue as Float
                answerStatusLl?.apply {
                    alpha = 1 - value
                    scaleX = 1 - value
                    scaleY = 1 - value
                }
            }
        }.start()
    }

    // With countDown 10, a fresh start animates 100 to 0 over 10000 ms. If paused at 4000 ms,
    // remainingTime is 6000 and progress about 40, so a resume animates 40 to 0 over 6000 ms.
    private fun startCountDown(isResume: Boolean) {
        val wrapper = currentWrapper
        val duration: Long
        // Elvis binds before the comparison, so a null wrapper or a null, zero or negative
        // countDown takes the else branch.
        if (wrapper?.countDown?.toInt() ?: 0 > 0) {
            // A pause leaves active false, so a resumed count-down continues from the saved
            // progress instead of restarting at 100.
            val startValue = if (!active) currentProgress else 100
            if (!isResume) {
                duration =
                    wrapper?.countDown?.toInt()?.times(1000)?.toLong() ?: 0L
                remainingTime = duration
            } else {
                duration = remainingTime
            }
            // A count-down still running is dropped without its end handling, so only one runs.
            countDownAnimator?.removeAllListeners()
            countDownAnimator?.cancel()
            countDownAnimator = ValueAnimator.ofInt(startValue, 0).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        // A pause cancels with active false, so this end callback skips the retry
                        // and the state callback.
                        if (active) {
                            onCountDownEnd()
                            video_interact_pb?.visibility = View.GONE
                            callback?.onCountDownStateChanged(false)
                        }
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        if (active) {
                            video_interact_pb?.visibility = View.VISIBLE
                            callback?.onCountDownStateChanged(true)
                        }
                    }
                })
                addUpdateListener { animator ->
                    remainingTime = duration.minus(animator.currentPlayTime)

                    val value = animator.animatedValue as Int
                    video_interact_pb?.progress = value
                    currentProgress = value
                    // The first frame after a resume marks the count-down active again.
                    if (!active) {
                        active = true
                    }
                }
                setDuration(if (isResume) remainingTime else duration)
                interpolator = LinearInterpolator()
            }.also {
                it.start()
            }
        } else {
            // Without a count-down, pause and resume do nothing until the next question.
            countDownEnabled = false
            callback?.onCountDownStateChanged(true)
        }
    }

    fun pauseCountDown() {
        // Does nothing once the current question has been found to have no count-down.
        if (countDownEnabled) {
            active = false
            countDownAnimator?.cancel()
        }
    }

    fun resumeCountDown() {
        if (countDownEnabled) {
            startCountDown(true)
        }
    }

    // A wrong answer only shows feedback and leaves the count-down running; a correct one also
    // sets answered and cancels it, so the end handling stops instead of retrying.
    private fun showAnswerResult(correct: Boolean) {
        if (correct) {
            OperatorSoundUtils.instance
                .playSound(OperatorSoundUtils.correctSoundId)
            answerStatusIv.setImageResource(R.drawable.phc_ic_video_speaking_correct)
            answerStatusTv.text = "太棒啦！回答正确！"
            video_interact_pb?.visibility = View.GONE
            answered = true
            countDownAnimator?.cancel()
        } else {
            OperatorSoundUtils.instance
                .playSound(OperatorSoundUtils.wrongSoundId)
            answerStatusIv.setImageResource(R.drawable.phc_video_speaking_incorrect)
            answerStatusTv.text = "答错了，小朋友要加油哦~"
        }

        status_cl.setBackgroundResource(R.drawable.shape_video_content)
        // Swaps the frame background for one second, then applies shape_video_content_correct.
        postDelayed({
            status_cl.setBackgroundResource(R.drawable.shape_video_content_correct)
        }, 1000)
        ValueAnimator.ofFloat(0f, 1f).apply {
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                    answerStatusLl?.visibility = View.VISIBLE
                    answerStatusLl?.alpha = 0f
                }
            })
            addUpdateListener({
                    val value = it.animatedValue as Float
                    answerStatusLl?.apply {
                        alpha = value
                        scaleX = value
                        scaleY = value
                    }
                })}
            .apply {
                duration = 500
            }.start()
    }

    fun release() {
        // Listeners are removed first, so this cancel neither retries the panel nor calls the
        // callback.
        countDownAnimator?.removeAllListeners()
        countDownAnimator?.cancel()
        currentPanel?.release()
        currentPanel = null
        callback = null
        handler?.removeCallbacksAndMessages(this)
        // Stops the shared audio player and clears its listeners.
        RxExoAudio.singleton.stopAndClearListeners()
    }

    // Relays panel events: answer results and badge hiding go to this manager, the others to its
    // outer callback.
    class VideoOptionPanelListener(
        private val view: BaseVideoInteractOptionPanelView,
        private val manager: VideoOptionPanelManager
    ): VideoInteractPanelListener {
        override fun onAnswerResult(correct: Boolean) {
            manager.showAnswerResult(correct)
        }

        override fun onQuestionsEmpty() {
            manager.callback?.onQuestionsEmpty()
        }

        override fun onQuestionAnswered() {
            manager.callback?.onQuestionAnswered()
        }

        /**
         * A new question also starts a fresh count-down from its full duration.
         */
        override fun onNextQuestion() {
            manager.callback?.onQuestionAnswered()
            manager.startCountDown(false)
        }

        override fun onTimeout() {
            view.video_interact_pb?.visibility = View.GONE
            // Setting answered before the cancel makes the end handling stop instead of retrying,
            // and active is reset so later frames and pause logic start clean.
            manager.answered = true
            manager.countDownAnimator?.cancel()
            manager.active = true
            manager.callback?.onCountDownStateChanged(false)
        }

        override fun onAnswerStatusHidden() {
            manager.hideAnswerStatus()
        }

        override fun onRetry() {
            manager.callback?.onQuestionsEmpty()
        }

        override fun onPanelReady() {
            manager.callback?.onPanelReady()
        }
    }

}
