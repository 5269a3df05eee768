/*
 * Shows a non-cancelable dialog that animates a start icon, then a success icon, and closes itself
 * when the second stage ends. show() attaches the inflated layout and calls runAnimation, which
 * chains two ValueAnimators per stage and recurses once before notifying the listener and
 * dismissing. A SoundPool is built in the constructor, played at the start of the first stage when
 * voice is on, and released in onDismiss.
 */
package com.belvatia.activity.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.LayoutInflater
import android.view.animation.BounceInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences

class AnimatedSuccessDialog(private val context: Context) : DialogInterface.OnDismissListener {

    private val layout: ConstraintLayout
    private val imageView: ImageView?
    private val dialog: AlertDialog?
    private var soundPool: SoundPool? = null
    private var soundId = 0
    /**
     * Called just before the dialog dismisses itself at the end of the final stage; a direct
     * dismiss() call skips it.
     */
    private var listener: OnAnimationFinishListener? = null

    init {
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_animated_success, null) as ConstraintLayout
        imageView = layout.findViewById(com.iflytek.R.id.image)
        dialog = AlertDialog.Builder(context, R.style.animatedDialog).create()
        // Not cancelable, so back presses and outside taps don't end the dialog; it closes only
        // when the animation finishes or dismiss() is called.
        dialog!!.setCancelable(false)
        dialog.setOnDismissListener(this)
        initSound()
    }

    private fun initSound() {
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .build())
                    .build()
        } else {
            SoundPool(10, AudioManager.STREAM_MUSIC, 100)
        }
        soundId = soundPool!!.load(context, R.raw.dialog_shown, 1)
    }

    fun show() {
        if (dialog == null) return
        // onDismiss releases and nulls the pool, so showing the dialog again after a dismissal
        // needs a fresh pool.
        if (soundPool == null) initSound()
        dialog.show()
        // Set after show() because the AlertDialog builds its own content during its first show(),
        // which would replace a view set earlier.
        dialog.window?.setContentView(layout)
        runAnimation(R.mipmap.icon_start, R.mipmap.icon_success)
    }

    fun setListener(listener: OnAnimationFinishListener): AnimatedSuccessDialog {
        this.listener = listener
        return this
    }

    fun isShowing(): Boolean {
        return dialog != null && dialog.isShowing
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    /**
     * Runs one stage: after a 300 ms delay the image appears at double size, shrinks to normal,
     * then bounces up to 1.2x. A nextResId of -1 marks the final stage. From show(), the
     * icon_start stage plays the sound and then calls runAnimation(icon_success, -1), which runs
     * silently and ends with onFinish() and dismiss().
     */
    private fun runAnimation(resId: Int, nextResId: Int) {
        val zoomOut = ValueAnimator.ofFloat(1.0f, 1.2f)
        zoomOut.interpolator = BounceInterpolator()
        zoomOut.addUpdateListener {
            val value = it.animatedValue as Float
            imageView?.scaleX = value
            imageView?.scaleY = value
        }
        zoomOut.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                imageView?.setImageDrawable(null)
                if (nextResId != -1) {
                    runAnimation(nextResId, -1)
                } else {
                    listener?.onFinish()
                    dismiss()
                }
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })

        val zoomIn = ValueAnimator.ofFloat(2.0f, 1.0f)
        zoomIn.addUpdateListener {
            val value = it.animatedValue as Float
            imageView?.scaleX = value
            imageView?.scaleY = value
        }
        zoomIn.addListener(object : AnimatorListenerAdapter() {

            override fun onAnimationStart(animation: Animator?) {
                imageView?.setImageResource(resId)
                imageView?.scaleX = 2.0f
                imageView?.scaleY = 2.0f
                // Only the first stage has a next icon, so the sound plays once per show().
                if (nextResId != -1) {
                    playSoundIfEnabled(R.raw.dialog_shown)
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                zoomOut.start()
            }
        })
        zoomIn.startDelay = 300L
        zoomIn.start()
    }

    private fun playSoundIfEnabled(rawResId: Int) {
        // Plays nothing when the voice preference is off or after onDismiss released the pool.
        if (!MmkvPreferences.isVoiceOn) return
        if (soundPool == null) return
        if (rawResId == R.raw.dialog_shown) {
            soundPool!!.play(soundId, 1f, 1f, 1, 0, 1.0f)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        soundPool?.release()
        soundPool = null
    }

    interface OnAnimationFinishListener {
        fun onFinish()
    }
}
