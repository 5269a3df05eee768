/*
 * Contract for a recording panel: inflate builds the view under a parent, and the other methods
 * then drive the record button, the players, loading, score and stars, plus the lifecycle hooks.
 */
package com.belvatia.activity.widget.voicewave.recorder

import android.view.View
import android.view.ViewGroup

interface RecordView {

    /**
     * The implementations keep the result in a lateinit field, so this call must come before any
     * other.
     */
    fun inflate(parent: ViewGroup): View

    fun enableRecordButton()

    fun disableRecordButton()

    fun getRecordButton(): View

    fun getRecordPlayer(): View

    fun getState(): Int

    fun getOriginalPlayer(): View

    fun setScore(score: Int)

    fun finishRecording()

    fun clickRecord()

    fun setOriginalState(state: Int)

    fun setPlayerState(state: Int)

    fun setPlayerVisibility(visibility: Int)

    fun setLoading(loading: Boolean)

    fun setStars(stars: Int)

    fun setPlaying(playing: Boolean)

    fun showResult(score: Int)

    fun getRippleView(): View?

    fun onVolumeChanged(volume: Int)

    fun cancel()

    fun onResume()

    fun onPause()

    fun release()
}
