/*
 * Presents one spoken-sentence question inside video playback: bindQuestion configures the
 * recorder view for the question and slides the content up from below the screen, and the recorder
 * callbacks drive the helper's audio playback and scoring. Each scored attempt shows a result icon
 * and may slide the content up off the top of the screen. The animating flag blocks overlapping
 * slides, and the end of the slide-out animation is what stops audio and hides the controls. Guide
 * audio and the stored autoPlay flag decide whether playback and recording start when the question
 * is bound or only after the guide finishes.
 */
package com.belvatia.activity.widget.video

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.widget.video.base.BaseVideoInteractOptionPanelView
import com.belvatia.activity.widget.voicewave.SpeakRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import kotlinx.android.synthetic.main.view_video_interact_speak.view.*

class VideoInteractSpeakPanel(context: Context) : BaseVideoInteractOptionPanelView(context) {

    // Read once when the panel is built and used both as the recorder's online flag and as
    // fromCache for playback, so later config changes do not reach an existing panel.
    private val enableRecord: Boolean = ConfigStore.isSpeakWordsEvaluate()

    // Created in initUI and set to null in release; every call goes through ?., so after release
    // the audio calls do nothing.
    private var speakHelper: VideoInteractSpeakHelp? = null
    // Incremented once per scored result and compared with the helper's count to decide whether to
    // slide out after the third attempt.
    private var attemptCount = 0
    // Set true when a slide starts and false when it ends; while it is true, animatePanel returns
    // at once, so a skip tap during a slide is ignored.
    private var animating = false
    // Read from MmkvPreferences in bindQuestion; when true, playback and recording start there,
    // otherwise they start only after the guide audio completes.
    private var autoPlay = false

    override val layoutId: Int
        get() = R.layout.view_video_interact_speak

    override val questionType: Int
        get() = 12

    override fun initUI() {
        // 初始化播放器 控制器
        speakHelper = VideoInteractSpeakHelp()

        speak_rd?.setRecordBgIsShow(false)
        video_interact_back.setOnClickListener {
            onBackClicked()
        }
        // A tap first dismisses a visible guide; only when no guide is showing does it toggle the
        // back button.
        cl_contain.setOnClickListener {
            if (speak_guide_iv.visibility == View.VISIBLE) {
                hideGuide()
            } else {
                video_interact_back.apply {
                    visibility = if (visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
            }
        }
        speak_skip.setOnClickListener {
            animatePanel(false)
        }
        speak_content.setOnClickListener {
            hideGuide()
        }
        speak_rd.callback = object : SpeakRecorder.Callback {
            override fun onPlayStart() {
                // Plays the stem audio, with null becoming ""; the trailing lambda stops
                // recording.
                speakHelper?.playPhonetic(currentDataInfo?.stem_audio ?: "", "") {
                    speak_rd?.stopRecording()
                }
            }

            override fun onPlayPause() {
                // Plays back the recording keyed by qid, or -1 with no question bound; the elvis
                // to Unit covers a helper already released.
                return speakHelper?.playRecording(context = context, recordIndex = currentDataInfo?.qid ?: -1, fromCache = this@VideoInteractSpeakPanel.enableRecord, showRecoding = {
                    speak_rd?.startPlaying()
                }, callBack = {
                    speak_rd?.stopPlaying()
                }) ?: Unit
            }

            // Stops any playback and recording before asking for permissions; the record
            // background shown here is hidden again in onResult.
            override fun onRecordStart() {
                speakHelper?.stop()
                speak_rd?.stopRecording()
                requestPermission()
                speak_rd?.setRecordBgIsShow(true)
            }

            override fun onPlayStop() {
                speakHelper?.stop()
                speak_rd?.stopPlaying()
            }

            override fun onRecordStop() {
                speakHelper?.stop()
            }

            override fun onResult(result: RecPaperResult) {
                attemptCount += 1
                speak_skip.visibility = View.VISIBLE
                // The first lambda gets an icon resource and a count; on the third or later
                // attempt with a count below 3, the panel slides out after 500 ms, so with
                // attemptCount 3 and count 2 it hides, but with count 3 it does not. The second
                // lambda hides the skip button and slides out after 500 ms.
                speakHelper?.setScore(result.totalScore, attemptCount, { why, count ->
                    showResultIcon(why)
                    if (attemptCount >= 3 && count < 3) {
                        handler.postDelayed({
                            animatePanel(false)
                        }, 500L)
                    }
                }) {
                    speak_skip.visibility = View.GONE
                    handler.postDelayed({
                        speak_skip.visibility = View.GONE
                        animatePanel(false)
                    }, 500L)
                }
                speak_rd?.setRecordBgIsShow(false)
            }
        }
    }

    // 显示引导
    override fun showGuide() {
        // When autoPlay is true, bindQuestion has already started audio and recording, so
        // completion only starts them when it is false.
        playGuide(R.raw.sound_video_interact_speak_panel_34, onComplete = {
            hideGuide()
            if (autoPlay.not()) {
                currentDataInfo?.let {
                    speakHelper?.playPhonetic(it.stem_audio ?: "", it.stem_audio ?: "") {
                        speak_rd?.stopRecording()
                    }
                    speak_rd?.startRecording()
                }
            }
        })
        speak_guide_iv.visibility = View.VISIBLE
        speak_guide_tv.visibility = View.VISIBLE
    }

    // 显示弹窗
    private fun showContent() {
        cl_contain.visibility = View.VISIBLE
    }

    // 隐藏控制器
    override fun hidePanel() {
        animatePanel(false)
    }

    // 隐藏引导
    override fun hideGuide() {
        // Runs only while the guide image is visible; the guide text's hide callback reports the
        // dismissal through onGuideDismissed.
        if (speak_guide_iv.visibility == View.VISIBLE) {
            speak_guide_iv.hideAnimated()
            speak_guide_tv.hideAnimated {
                onGuideDismissed()
            }
        }
    }

    // 隐藏弹窗同时隐藏控制器所有view
    private fun hideControls() {
        // Reached at the end of the slide-out animation; it cancels pending runnables, hides the
        // back button and container, and stops audio.
        destroyRunnable()
        video_interact_back.visibility = View.GONE
        cl_contain.visibility = View.GONE
        speakHelper?.stop()
    }

    // 将弹窗的view 重置
    override fun bindQuestion() {
        // The recorder must be given its type, id, online flag, volume and text before any
        // automatic recording starts, and the slide-in comes last.
        requestPermission()
        autoPlay = MmkvPreferences.isVideoInteractSpeakGuide
        currentDataInfo?.let {
            speak_rd.setRecordType(2)
            speak_rd.setRecordId(it.qid.toLong())
            speak_rd.setOnline(this@VideoInteractSpeakPanel.enableRecord)
            speak_rd.setVolume(-1)
            speak_rd.setContent("en_us", "read_sentence", it.stem ?: "")
            if (autoPlay) {
                speakHelper?.playPhonetic(
                    it.stem_audio ?: "",
                    it.stem_audio ?: ""
                ) { speak_rd?.stopRecording() }
                speak_rd?.startRecording()
            }
            title_tv.setText(it.stem)
            dec_tv.setText(it.translate ?: "")
        }
        // A stem longer than 14 characters gets 23sp, otherwise 28sp; a 20-character stem gives
        // 23, and a null stem counts as 0 and gives 28.
        if ((currentDataInfo?.stem?.length ?: 0) > 14) {
            title_tv.textSize = 23F
        } else {
            title_tv.textSize = 28F
        }
        showContent()
        animatePanel(true)
    }

    override fun release() {
        speak_rd?.resetView()
        speakHelper?.stop()
        speakHelper = null
    }

    // Showing places the content one screen height down and animates translationY to 0; hiding
    // resets the recorder and animates to minus the height. With heightPixels 1920, showing runs
    // from 1920 to 0 in 300 ms at linear speed.
    private fun animatePanel(show: Boolean) {
        if (animating) return
        val toY: Float
        val fromY: Float
        if (show) {
            speak_content.y = resources.displayMetrics.heightPixels.toFloat()
            fromY = resources.displayMetrics.heightPixels.toFloat()
            toY = 0f
            onPanelShow()
        } else {
            speak_rd?.reset()
            fromY = 0f
            toY = -resources.displayMetrics.heightPixels.toFloat()
            onPanelHide()
        }
        val anim = ObjectAnimator.ofFloat(speak_content, "translationY", fromY, toY)
        anim.duration = 300L
        anim.interpolator = LinearInterpolator()
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animating = true
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                animating = false
                // A finished slide-out clears the controls, and a finished slide-in calls
                // onPermissionRetry.
                if (show.not())
                    hideControls()
                else {
                    onPermissionRetry()
                }
            }
        })
        anim.start()
    }

    // Posted 300 ms after the icon animation ends, leaving the icon visible briefly before it is
    // hidden.
    private val hideResultTask = Runnable {
        result_iv?.visibility = View.INVISIBLE
    }

    private var resultAnimator: ObjectAnimator? = null

    private fun showResultIcon(id: Int) {
        result_iv.setImageResource(id)
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.8F, 1.2F, 1F)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.8F, 1.2F, 1F)
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0.6F, 1F)
        // The animator is built on the first call and reused, so later calls only swap the image
        // and restart the same scale and alpha animation.
        if (resultAnimator == null) {
            resultAnimator = ObjectAnimator.ofPropertyValuesHolder(result_iv, scaleXHolder, scaleYHolder, alphaHolder).apply {
                duration = 500L
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        result_iv?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        result_iv?.postDelayed(hideResultTask, 300L)
                    }
                })
            }
        }
        resultAnimator?.start()
    }

    private fun requestPermission() {
        onPermissionDenied()
        (context as? BaseActivity)?.apply {
            requestPermissions(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                onGranted = {
                    onPermissionDenied()
                },
                onDenied = {
                    onPermissionDenied()
                    toast("未获取相应权限，无法做题")
                })
        }
    }
}
