/*
 * Shows a full-width red packet dialog whose open button plays a frame animation and a sound when
 * tapped, then reports completion through OnCloseListener 1200 ms later. The base dialog calls
 * onCreateView for the layout and setUiBeforShow to bind titles and the tap handler; the dialog
 * does not dismiss itself, leaving that to the listener. Leaving the window stops the animation,
 * cancels the pending callback and releases the sound pool.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.flyco.dialog.widget.base.BaseDialog

class RedPacketDialog(context: Context): BaseDialog<RedPacketDialog>(context) {

    private var title = "打卡成功"
    private var subTitle = "点击拆开红包～"
    private var soundPool: SoundPool? = null
    private var soundId = -1

    var listener: OnCloseListener? = null

    private var dismissRunnable: Runnable? = null

    private var imageUrl: String? = null

    /**
     * Creates the single-stream pool on first use and returns the same instance afterwards.
     */
    private fun getSoundPoolInstance(): SoundPool {
        if (soundPool == null) {
            soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder().setMaxStreams(1).setAudioAttributes(AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build()).build()
            } else {
                SoundPool(1, AudioManager.STREAM_MUSIC, 5)
            }
        }
        return soundPool!!
    }

    private fun loadSound() {
        getSoundPoolInstance().setOnLoadCompleteListener(object: SoundPool.OnLoadCompleteListener{
            override fun onLoadComplete(pool: SoundPool?, sampleId: Int, status: Int) {
                // A status of 0 means the sample loaded, so playback waits for loading instead of
                // calling play() on a sample that isn't ready.
                if(status == 0) {
                    getSoundPoolInstance().play(soundId, 1f, 1f, 0, 0, 1f)
                }
            }
        })
        soundId = getSoundPoolInstance().load(context, R.raw.open_red_packet, 1)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<ImageView>(R.id.open)?.let {
            (it.drawable as? AnimationDrawable)?.let {
                it.stop()
                findViewById<ImageView>(R.id.open)?.setImageDrawable(null)
            }
        }
        // Removing the pending runnable keeps onClose from firing after the dialog has left the
        // window.
        findViewById<ImageView>(R.id.open)?.removeCallbacks(dismissRunnable)
        getSoundPoolInstance().release()
    }

    override fun onCreateView(): View {
        widthScale(1f)
        return LayoutInflater.from(context).inflate(R.layout.dialog_open_red_packet, null)
    }

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.subTitle).text = subTitle

        dismissRunnable = Runnable {
            listener?.onClose()
        }
        findViewById<ImageView>(R.id.open).setOnClickListener {
            // Clearing the listener makes the packet open only once, even on repeated taps during
            // the 1200 ms wait.
            findViewById<ImageView>(R.id.open).setOnClickListener(null)
            ContextCompat.getDrawable(context, R.drawable.open_red_packet)?.let {
                (it as? AnimationDrawable)?.let {
                    findViewById<ImageView>(R.id.open).setImageDrawable(it)
                    it.start()
                }
            }
            loadSound()
            findViewById<ImageView>(R.id.open).postDelayed(dismissRunnable, 1200)
        }

        imageUrl?.let {
            if (it.isNotEmpty()) {
                SensorsAnalyticsHelper.trackEvent(it, null)
            }
        }
    }

    fun setTitle(title: String): RedPacketDialog {
        this.title = title
        return this
    }

    fun setSubTitle(subTitle: String): RedPacketDialog {
        this.subTitle = subTitle
        return this
    }

    interface OnCloseListener {
        fun onClose()
    }
}
