package com.belvatia.activity.widget.video.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.media.MediaPlayer
import com.belvatia.activity.data.model.CourseVideoBean
import com.tencent.mmkv.MMKV

// A panel that shows one interactive question over the course video. The layout is inflated with
// the first question, then initUI, bindQuestion and (until the question type's guide has been seen
// once) showGuide run; the panel's steps are reported to the listener.
abstract class BaseVideoInteractOptionPanelView(context: Context) : FrameLayout(context) {

    abstract val layoutId: Int

    abstract val questionType: Int

    protected var currentDataInfo: CourseVideoBean.VideoQuestion? = null

    private var listener: VideoInteractPanelListener? = null

    private var guidePlayer: MediaPlayer? = null

    protected abstract fun initUI()

    protected abstract fun bindQuestion()

    abstract fun showGuide()

    abstract fun hideGuide()

    abstract fun hidePanel()

    abstract fun release()

    fun setIVideoInteractPanelListener(listener: VideoInteractPanelListener) {
        this.listener = listener
    }

    fun setData(question: CourseVideoBean.VideoQuestion) {
        if (childCount == 0) {
            LayoutInflater.from(context).inflate(layoutId, this)
            initUI()
        }
        currentDataInfo = question
        bindQuestion()
        if (!isGuideSeen()) showGuide()
    }

    // Called when the count-down runs out before an answer.
    fun retry() {
        hidePanel()
    }

    // The MmkvPreferences.isVideoInteractXxxGuide flag of the question type (same keys).
    private fun guideKey(): String = when (questionType) {
        12 -> "xxb_global_video_interact_speak_guide"
        3 -> "xxb_global_video_interact_line_guide"
        5 -> "xxb_global_video_interact_judge_guide"
        else -> "xxb_global_video_interact_choice_guide"
    }

    private fun isGuideSeen(): Boolean = MMKV.defaultMMKV().decodeBool(guideKey(), false)

    // The guide is seen once per question type.
    protected fun onGuideDismissed() {
        stopGuide()
        MMKV.defaultMMKV().encode(guideKey(), true)
    }

    // Plays a raw guide sound; onComplete runs when it ends or fails.
    protected fun playGuide(rawResId: Int, onComplete: () -> Unit) {
        stopGuide()
        guidePlayer = MediaPlayer.create(context, rawResId)?.apply {
            setOnCompletionListener { onComplete() }
            setOnErrorListener { _, _, _ -> onComplete(); true }
            start()
        } ?: run { onComplete(); null }
    }

    private fun stopGuide() {
        guidePlayer?.release()
        guidePlayer = null
    }

    protected fun onBackClicked() {
        hidePanel()
    }

    // The show slide starts: the host pauses the video.
    protected fun onPanelShow() {
        listener?.onPanelReady()
    }

    // The show slide has ended: the count-down starts.
    protected fun onPermissionRetry() {
        listener?.onNextQuestion()
    }

    // Recording permission is being asked for or was answered; nothing to report.
    protected fun onPermissionDenied() {
    }

    // The hide slide starts: the count-down stops.
    protected fun onPanelHide() {
        listener?.onTimeout()
    }

    // The panel is gone: the host goes on with the video.
    protected fun destroyRunnable() {
        stopGuide()
        listener?.onAnswerStatusHidden()
        listener?.onQuestionAnswered()
    }

    protected fun setOptionEnabled(correct: Boolean) {
        listener?.onAnswerResult(correct)
    }

    protected fun resetState() {
        listener?.onAnswerStatusHidden()
    }

    // Fades the view out, leaves it invisible and then runs onEnd.
    protected fun View.hideAnimated(onEnd: (() -> Unit)? = null) {
        animate().alpha(0f).setDuration(300L).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animate().setListener(null)
                visibility = View.INVISIBLE
                alpha = 1f
                onEnd?.invoke()
            }
        }).start()
    }
}
