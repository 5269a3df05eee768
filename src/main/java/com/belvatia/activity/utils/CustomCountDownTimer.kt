/*
 * Runs a countdown on the thread whose Looper the handler was created on. start() fixes an
 * absolute end time on SystemClock.elapsedRealtime(), and each handler message measures the time
 * left from it, calls onTick and schedules the next message. pause() saves the remaining time and
 * removes the pending message; resume() restarts from that saved amount. stop() sets isStop and
 * removes pending messages, so no later onTick or onFinish runs.
 */
package com.belvatia.activity.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock
import java.lang.ref.WeakReference

abstract class CustomCountDownTimer(private var millisInFuture: Long, private val countdownInterval: Long) {


    // 计时结束的时间点
    private var stopTimeInFuture: Long = 0

    private var pauseTimeInFuture: Long = 0

    private val handler: TimerHandler

    init {
        handler = TimerHandler(this)

        // Only the duration used by the public start() gets this addition; resume() counts down
        // the saved remaining time instead.
        if (countdownInterval > 1000) {
            this.millisInFuture = millisInFuture + 15
        }
    }

    var isStop: Boolean = false
        private set

    var isPause: Boolean = false
        private set

    @Synchronized
    fun stop() {
        isStop = true
        handler.removeMessages(MSG)
    }

    abstract fun onTick(millisUntilFinished: Long)

    abstract fun onFinish()

    @Synchronized
    fun pause() {
        if (!isStop) {
            isPause = true
            // Saves the remaining time, not an end point. For example, an end at 10000 ms paused
            // at 7000 ms keeps 3000, and resume() sets a new end at now plus 3000.
            pauseTimeInFuture = stopTimeInFuture - SystemClock.elapsedRealtime()
            handler.removeMessages(MSG)
        }
    }

    @Synchronized
    fun resume() {
        if (!isStop && isPause) {
            isPause = false
            start(pauseTimeInFuture)
        }
    }

    @Synchronized
    private fun start(millisInFuture: Long): CustomCountDownTimer {
        isStop = false
        // A zero or negative duration calls onFinish() at once, with no onTick.
        if (millisInFuture <= 0) {
            onFinish()
        } else {
            stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture
            handler.sendMessage(handler.obtainMessage(MSG))
        }
        return this
    }

    @Synchronized
    fun start() {
        start(millisInFuture)
    }

    class TimerHandler(timer: CustomCountDownTimer) : Handler() {

        private var timerRef: WeakReference<CustomCountDownTimer> = WeakReference(timer)

        override fun handleMessage(msg: Message?) {
            // Locks on the timer itself, the same monitor as its @Synchronized methods, so a
            // pause() or stop() cannot run in the middle of a tick.
            synchronized(timerRef.get()!!) {
                if (timerRef.get()!!.isStop) {
                    return
                }

                if(timerRef.get()!!.isPause) {
                    return
                }

                val millisLeft = timerRef.get()!!.stopTimeInFuture - SystemClock.elapsedRealtime()

                if (millisLeft <= 0) {
                    timerRef.get()!!.onFinish()
                } else {
                    val lastTickStart = SystemClock.elapsedRealtime()
                    timerRef.get()!!.onTick(millisLeft)

                    // Subtracts the time onTick took. With a 1000 ms interval and a 2300 ms
                    // onTick, delay goes from -1300 to -300 to 700, so the next message lands on
                    // the next interval boundary.
                    var delay = lastTickStart + timerRef.get()!!.countdownInterval - SystemClock.elapsedRealtime()

                    // onTick 耗时超过间隔时跳过错过的回调
                    while (delay < 0) delay += timerRef.get()!!.countdownInterval
                    sendMessageDelayed(obtainMessage(MSG), delay)
                }
            }
        }
    }

    companion object {

        private var MSG = 1
    }
}
