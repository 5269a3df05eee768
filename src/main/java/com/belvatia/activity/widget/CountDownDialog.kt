/*
 * Shows a large number that counts down once per second in a dialog that cannot be cancelled,
 * plays optional tick and end sounds, and then notifies a listener. The chained setters fill the
 * time, colour and size fields that show reads, so they must be called before show. Show puts the
 * text view into the dialog window and builds a fresh timer that starts 300 ms later. Each tick
 * rewrites the number and plays the tick sound. The finish closes the dialog, plays the end sound
 * and calls the listener. Release frees the sound pool and stops the timer.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.utils.CustomCountDownTimer
import com.belvatia.activity.utils.PreferenceStore

/**
 * 倒计时弹窗
 */
class CountDownDialog(private val mContext: Context) : DialogInterface.OnDismissListener {

    private val mAlertDialog: AlertDialog?
    private var mCountDownTimer: CustomCountDownTimer? = null
    private val mCountText: TextView?
    private var mCountFinishListener: CountFinishListener? = null
    /**
     * Seconds: the timer runs mTotalTime * 1000 ms in 1000 ms steps, so the default 3 gives 3000
     * ms.
     */
    private var mTotalTime = 3
    private var mFontColor = Color.parseColor("#FFFFFF")
    /**
     * Passed to TextView.setTextSize(float), so it is read as sp.
     */
    private var mFontSize = 200
    private var mHandler: Handler? = null
    private var mSoundPool: SoundPool? = null
    private var mTickSoundId: Int = 0
    private var mFinishSoundId: Int = 0

    val isShowing: Boolean
        get() = mAlertDialog != null && mAlertDialog!!.isShowing

    init {
        mCountText = LayoutInflater.from(mContext).inflate(R.layout.layout_count_down_pop, null) as TextView
        mAlertDialog = AlertDialog.Builder(mContext, R.style.ToolsCountDownDialog).create()
        mAlertDialog!!.setCancelable(false)
        mAlertDialog!!.setOnDismissListener(this)
        initSound()

    }

    private fun initCountDownTimer() {
        // Stops a timer left from an earlier show so that it does not keep ticking on the same
        // text.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.stop()
            mCountDownTimer = null
        }
        mCountDownTimer = object : CustomCountDownTimer((mTotalTime * 1000).toLong(), 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Rounds the remaining time to whole seconds, e.g. 2400 ms gives 2 and 2600 ms
                // gives 3.
                doOnTick(Math.round((millisUntilFinished / 1000.0)))
            }

            override fun onFinish() {
                dismiss()
                playSound(R.raw.port_operator_count_down_end)
                if (mCountFinishListener != null) {
                    mCountFinishListener!!.onCountFinish()
                }
            }
        }
        mHandler = Handler()
        // The start sound and the timer begin 300 ms after show. If release cleared the timer in
        // the meantime, nothing starts.
        mHandler!!.postDelayed({
            if (mCountDownTimer != null) {
                playSound(R.raw.port_operator_count_down)
                mCountDownTimer!!.start()
            }
        }, 300)
    }

    private fun doOnTick(time: Long) {
        if (mCountText != null) {
            mCountText!!.text = time.toString()
        }
        playSound(R.raw.port_operator_count_down)
    }

    fun setCountFinishListener(listener: CountFinishListener): CountDownDialog {
        mCountFinishListener = listener
        return this
    }

    fun setTotalTime(totalTime: Int): CountDownDialog {
        mTotalTime = totalTime
        return this
    }

    fun setFontColor(fontColor: Int): CountDownDialog {
        mFontColor = fontColor
        return this
    }

    fun setFontSize(fontSize: Int): CountDownDialog {
        mFontSize = fontSize
        return this
    }

    fun show() {
        if (mAlertDialog != null) {
            mAlertDialog!!.show()
            mCountText!!.text = mTotalTime.toString()
            mCountText!!.setTextColor(mFontColor)
            mCountText!!.textSize = mFontSize.toFloat()
            // Replaces the dialog window's content with the single count text view.
            mAlertDialog!!.window?.setContentView(mCountText)
            initCountDownTimer()
        }
    }


    fun dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog!!.dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {

    }

    interface CountFinishListener {
        fun onCountFinish()
    }

    private fun initSound() {
        if (Build.VERSION.SDK_INT >= 21) {
            mSoundPool = SoundPool.Builder()
                    .setMaxStreams(10)
                    .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .build()
        } else {
            mSoundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 100)
        }
        // Both sounds are loaded once here, and playSound maps the two raw resource ids to these
        // pool ids.
        mTickSoundId = mSoundPool!!.load(mContext, R.raw.port_operator_count_down, 1)
        mFinishSoundId = mSoundPool!!.load(mContext, R.raw.port_operator_count_down_end, 1)
    }

    private fun playSound(resId: Int) {
        // Plays only while the voice preference is on and the pool has not been released. Any
        // resource id other than the two known ones is ignored.
        if (PreferenceStore.isVoiceOn(mContext) && mSoundPool != null) {
            if (resId == R.raw.port_operator_count_down) {
                mSoundPool!!.play(mTickSoundId, 1f, 1f, 1, 0, 1f)
            } else if (resId == R.raw.port_operator_count_down_end) {
                mSoundPool!!.play(mFinishSoundId, 1f, 1f, 1, 0, 1f)
            }
        }
    }

    fun release() {
        // After this, playSound stays silent because it checks for a null pool.
        mSoundPool?.release()
        mSoundPool = null
        if (mCountDownTimer != null) {
            mCountDownTimer!!.stop()
            mCountDownTimer = null
        }
    }

}
