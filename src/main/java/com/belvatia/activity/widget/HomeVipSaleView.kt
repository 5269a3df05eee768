/*
 * Shows a VIP sale banner with a live countdown in one of three states chosen by setStatus: 1
 * counts down to the start time, 2 shows the remaining quota and counts down to the end, 3 shows
 * sold out and counts down to the end. Each state sets the title image and status text, then
 * restarts the single one-second CountdownTimer that splits the remaining time into day, hour,
 * minute and second fields. When the upcoming countdown finishes, the listener is told and the
 * view moves itself to state 2 from the saved times. Detaching cancels the timer and drops the
 * listener.
 */
package com.belvatia.activity.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.belvatia.activity.R
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.activity.utils.SyncTimeHelper

import kotlinx.android.synthetic.main.layout_home_vip_sale.view.*

class HomeVipSaleView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var countDownTimer: CountdownTimer? = null

    var countDownFinishListener: CountDownFinishListener? = null

    // Kept along with the times and count so onFinish can report the state and rebuild state 2.
    private var status = 1
    private var startSeconds = -1L
    private var endSeconds = -1L
    private var restCount = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_home_vip_sale, this)
        XXBImageLoader.instance.displayResImage(context, R.mipmap.bg_home_vip_sale, backgroundIv)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countDownTimer?.cancel()
        countDownFinishListener = null
    }

    fun setStatus(status: Int, startSeconds: Long, endSeconds: Long, restCount: Int) {
        this.status = status
        this.startSeconds = startSeconds
        this.endSeconds = endSeconds
        this.restCount = restCount
        when (status) {
            // Times are in seconds and turned into milliseconds before subtracting the synced
            // clock; e.g. end 1000 s with the clock at 940000 ms leaves 60000 ms.
            2 -> showRemaining(endSeconds * 1000 - SyncTimeHelper.singleton.currentTime(), restCount)
            1 -> showUpcoming(startSeconds * 1000 - SyncTimeHelper.singleton.currentTime())
            3 -> showSoldOut(endSeconds * 1000 - SyncTimeHelper.singleton.currentTime())
            else -> {
            }
        }
    }

    private fun showRemaining(until: Long, restCount: Int) {
        title.setImageResource(R.mipmap.iv_remaining)
        saleStatus.text = "仅剩${restCount}名额"
        timeLl.visibility = View.VISIBLE
        startCountDown(until)
    }

    private fun showUpcoming(until: Long) {
        title.setImageResource(R.mipmap.iv_upcoming)
        saleStatus.text = "即将开售"
        timeLl.visibility = View.VISIBLE
        startCountDown(until)
    }

    private fun showSoldOut(until: Long) {
        title.setImageResource(R.mipmap.iv_remaining)
        saleStatus.text = "已售罄"
        timeLl.visibility = View.VISIBLE
        startCountDown(until)
    }

    private fun startCountDown(until: Long) {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountdownTimer(until, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds to the nearest second; e.g. 90061000 ms gives 90061 s, shown as 1 day, 1
                // hour, 1 minute, 1 second.
                val totalSeconds = Math.round(millisUntilFinished / 1000.toDouble())
                val second = totalSeconds.rem(60)
                val minute = totalSeconds.div(60).rem(60)
                val hour = totalSeconds.div(3600).rem(24)
                val day = totalSeconds.div(3600).div(24)
                findViewById<TextView>(R.id.day).text = "$day"
                findViewById<TextView>(R.id.hour).text = "$hour"
                findViewById<TextView>(R.id.minute).text = "$minute"
                findViewById<TextView>(R.id.second).text = "$second"
            }

            override fun onFinish() {
                // Reads the status field when the countdown ends, so the listener gets the most
                // recently set state.
                countDownFinishListener?.onCountDownFinish(status)
                // once the sale opens, switch to the remaining-quota state
                if (status == 1) {
                    setStatus(2, startSeconds, endSeconds, restCount)
                }
            }
        }
        countDownTimer?.start()
    }

    interface CountDownFinishListener {
        fun onCountDownFinish(status: Int)
    }

}
