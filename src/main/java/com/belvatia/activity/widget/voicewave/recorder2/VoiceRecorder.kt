/*
 * Contract shared by the audio and XML recorders: set a callback, prepare with startRecording,
 * control with start, pause and stop, and tear down with destroy and release.
 */
package com.belvatia.activity.widget.voicewave.recorder2

import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult

interface VoiceRecorder {
    fun start()
    fun pause()
    fun stop()
    fun destroy()
    fun release()
    fun setCallback(callback: RecorderListener)
    fun startRecording(content: String, type: Int, recordId: Long)

    interface RecorderListener {
        // xml is null when the recorder produces no recognition XML.
        fun onResult(result: RecPaperResult, xml: String?)
        fun onVolumeChanged(value: Int)
        fun onTimeout()
        fun onError(code: Int, error: String?)
    }
}
