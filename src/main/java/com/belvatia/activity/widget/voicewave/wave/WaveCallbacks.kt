package com.belvatia.activity.widget.voicewave.wave

import android.view.View

interface WaveCallbacks {

    /** The view that draws the wave. */
    fun getView(): View

    /**
     * Marker type with no members. Listeners receive it as nullable.
     */
    interface WaveState

    /**
     * The wave view's surface callbacks: created with its size, resized, destroyed.
     */
    interface WaveListener {
        fun onSurfaceDestroyed(holder: WaveState?)
        fun onSurfaceCreated(holder: WaveState?, width: Int, height: Int)
        fun onSurfaceChanged(holder: WaveState?, width: Int, height: Int)
    }
}
