/*
 * Dialog the user cannot cancel that counts down second by second with sounds and closes itself at
 * the end. init loads a tick sound and a finish sound into a SoundPool. show inflates the layout
 * and starts PkCountDownTimer, whose ticks update the number and play a sound and whose finish
 * dismisses the dialog. Detaching the window calls release, which frees the pool and cancels the
 * timer.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.utils.CountdownTimer

class PkCountDownDialog(context: Context) : AlertDialog(context, R.style.PkCountDownDialog) {

    private var soundPool: SoundPool? = null
    private var tickSoundId: Int = 0
    private var finishSoundId: Int = 0

    private val timer = PkCountDownTimer()

    private var timeView: TextView? = null

    init {
        // With both flags off, only onFinish or a caller can close the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initSound()
    }

    private fun initSound() {
        // The builder needs API 21, so older devices use the deprecated constructor with the same
        // limit of 10 streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attr = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            soundPool = SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(attr)
                    .build()
        } else {
            @Suppress("DEPRECATION")
            soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 100)
        }
        // R.raw.sound_pk_count_down_dialog_24 is the tick sound, R.raw.sound_pk_count_down_dialog_25 the sound played when the countdown ends
        tickSoundId = soundPool!!.load(context, R.raw.sound_pk_count_down_dialog_24, 1)
        finishSoundId = soundPool!!.load(context, R.raw.sound_pk_count_down_dialog_25, 1)
    }

    private fun playSound(resId: Int) {
        // Does nothing when voice is off or after release, and ignores any resource id other than
        // the two loaded sounds.
        if (!MmkvPreferences.isVoiceOn) return
        val sp = soundPool ?: return
        when (resId) {
            R.raw.sound_pk_count_down_dialog_24 -> {
                sp.play(tickSoundId, 1f, 1f, 1, 0, 1f)
            }
            R.raw.sound_pk_count_down_dialog_25 -> {
                sp.play(finishSoundId, 1f, 1f, 1, 0, 1f)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    fun release() {
        soundPool?.release()
        // Nulling the pool makes later playSound calls return early.
        soundPool = null
        timer.cancel()
    }

    override fun show() {
        super.show()
        // timeView is assigned before timer.start(), so the first tick has a view to write to.
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_pk_count_down, null)
        val rootLl = contentView as ConstraintLayout
        timeView = rootLl.findViewById(R.id.timeTv)
        window?.setContentView(rootLl)
        timer.start()
    }

    private inner class PkCountDownTimer: CountdownTimer(3100, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates: 2100 ms left shows 2, while 950 ms left shows 0 and
            // plays the finish sound.
            val seconds = (millisUntilFinished / 1000).toInt()
            if (seconds == 0) playSound(R.raw.sound_pk_count_down_dialog_25) else playSound(R.raw.sound_pk_count_down_dialog_24)
            timeView?.text = seconds.toString()
        }

        override fun onFinish() {
            dismiss()
        }
    }
}
