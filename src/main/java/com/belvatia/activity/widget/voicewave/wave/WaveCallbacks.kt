package com.belvatia.activity.widget.voicewave.wave

interface WaveCallbacks {

    /**
     * Marker type with no members. Listeners receive it as nullable.
     */
    interface WaveState

    interface WaveListener {
        fun onStateChanged(waveState: WaveState?)
        fun onStateUpdated(waveState: WaveState?, amplitudeCurrentDb: Int, amplitudePercent: Int)
        fun onStateSettled(waveState: WaveState?, amplitudeCurrentDb: Int, amplitudePercent: Int)
    }
}
