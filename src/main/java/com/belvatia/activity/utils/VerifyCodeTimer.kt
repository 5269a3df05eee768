/*
 * Counts down the wait before a verification code can be requested again and posts each second
 * over EventBus as a CodeNotification. The shared instance keeps the remaining seconds, so start
 * resumes where a previous run stopped. Reset restores 60 and announces that a code is available.
 */
package com.belvatia.activity.utils

import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus

class VerifyCodeTimer private constructor() {

    companion object {
        val instance: VerifyCodeTimer by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            VerifyCodeTimer()
        }

        @JvmName("sharedInstance")
        fun getInstance() = instance
    }

    private var countDownTimer : CountdownTimer? = null

    private var seconds = 60

    fun reset() {
        seconds = 60
        countDownTimer?.cancel()
        countDownTimer = null
        EventBus.getDefault().post(CodeNotification(true, 60))
    }

    /**
     * Cancels any running countdown first so only one timer posts ticks.
     */
    fun start() : CountdownTimer?{
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = CodeCountDownTimer(this, seconds)
        countDownTimer?.start()
        return countDownTimer
    }

    class CodeCountDownTimer(timer: VerifyCodeTimer,seconds : Int) : CountdownTimer(seconds * 1000L, 1000L) {

        /**
         * Held weakly; seconds updates are skipped if the referent is gone.
         */
        private val timerRef = WeakReference(timer)

        override fun onTick(millisUntilFinished: Long) {
            // Truncates toward zero, e.g. 59999 ms gives 59.
            val currentSeconds = (millisUntilFinished / 1000.0).toInt()
            timerRef.get()?.seconds = currentSeconds
            EventBus.getDefault().post(CodeNotification(false, currentSeconds))
        }

        override fun onFinish() {
            timerRef.get()?.seconds = 60
            EventBus.getDefault().post(CodeNotification(true, 60))
        }
    }

    data class CodeNotification(val available: Boolean, val seconds: Int) {
        val isAvailable get() = available
    }
}
