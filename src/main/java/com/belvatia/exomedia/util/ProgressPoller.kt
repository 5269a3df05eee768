package com.belvatia.exomedia.util

import android.os.Handler
import android.os.Looper

/**
 * Asks its callback to report playback progress once a second on the main thread, from start
 * until stop.
 */
class ProgressPoller(private val intervalMs: Long = 1000) {

    interface Callback {
        fun reportProgress()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var callback: Callback? = null
    private val tick = object : Runnable {
        override fun run() {
            callback?.reportProgress()
            handler.postDelayed(this, intervalMs)
        }
    }

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun start() {
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, intervalMs)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }
}
