/*
 * Runs a countdown that calls onTick at each interval and onFinish once its end time passes,
 * measured on the elapsed-realtime clock. startFrom sets the end time and posts a tick, and
 * CountdownHandler keeps reposting until that end. pause saves the time left and drops pending
 * ticks, resume restarts from it, and cancel stops the chain. The public methods and each tick
 * lock the same timer object, so a tick never interleaves with them.
 */
package com.belvatia.activity.utils

import android.os.Handler
import android.os.Message
import android.os.SystemClock

import java.lang.ref.WeakReference

abstract class CountdownTimer(private var millisInFuture: Long, private val countdownInterval: Long) {

    private var stopTimeMillis: Long = 0

    private var pauseTimeRemaining: Long = 0

    @Synchronized
    fun pause() {
        if (cancelled) return
        paused = true
        pauseTimeRemaining = stopTimeMillis - SystemClock.elapsedRealtime()
        handler.removeMessages(TICK_MESSAGE_WHAT)
    }

    @Synchronized
    fun resume() {
        if (cancelled || !paused) return
        paused = false
        startFrom(pauseTimeRemaining)
    }

    @Synchronized
    fun start() {
        startFrom(millisInFuture)
    }

    @Synchronized
    fun cancel() {
        cancelled = true
        handler.removeMessages(TICK_MESSAGE_WHAT)
    }

    private val handler: CountdownHandler

    init {
        // Only for intervals of at least a second, start runs 15 ms longer: 10000 ms with a 1000
        // ms interval ends after 10015 ms.
        if (countdownInterval >= 1000) millisInFuture += 15
        handler = CountdownHandler(this)
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    abstract fun onTick(millisUntilFinished: Long)

    /**
     * Callback fired when the time is up.
     */
    abstract fun onFinish()

    var paused = false
        private set
    var cancelled = false
        private set

    @Synchronized
    fun startFrom(millisInFuture: Long): CountdownTimer {
        cancelled = false
        // A zero or negative duration posts nothing, so neither onTick nor onFinish fires.
        if (millisInFuture <= 0) {
            return this
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture

        handler.sendMessage(handler.obtainMessage(TICK_MESSAGE_WHAT))
        return this
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the timer, and the
     * weak reference lets the timer be collected while ticks are still queued.
     */
    class CountdownHandler(timer: CountdownTimer) : Handler() {

        private var timerRef: WeakReference<CountdownTimer>? = null

        init {
            timerRef = WeakReference(timer)
        }

        override fun handleMessage(message: Message?) {
            if (timerRef == null) return
            var timer = timerRef!!.get()
            timer?.apply {
                synchronized(this) {
                    if (cancelled || paused) return

                    val millisLeft = stopTimeMillis - SystemClock.elapsedRealtime()
                    if (millisLeft <= 0) {
                        // No further message is sent, so onFinish fires once per run.
                        onFinish()
                    } else {
                        val lastTickStart = SystemClock.elapsedRealtime()

                        onTick(millisLeft)

                        // Skips whole missed intervals when onTick runs long: with 1000 ms
                        // intervals and a 2500 ms onTick, delay goes -1500, then -500, then 500.
                        var delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime()
                        while (delay < 0) delay += countdownInterval
                        sendMessageDelayed(obtainMessage(TICK_MESSAGE_WHAT), delay)
                    }

                }
            }
        }

    }

    companion object {
        private val TICK_MESSAGE_WHAT = 1
    }

}
