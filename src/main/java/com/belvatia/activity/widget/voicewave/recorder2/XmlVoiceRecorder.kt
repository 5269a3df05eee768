/*
 * Records and scores speech through XmlRecognizer instead of a plain audio recorder.
 * startRecording tags the content with a word or content header, picks read_word or read_sentence,
 * sizes the same clamped timeout, and passes language, type, timeout string and record path to
 * recognize. start then runs the recognizer on the tagged content with resultListener, which
 * forwards results with XML, volume and errors to the callback. The timeout goes to the
 * recognizer, so onTimeout is not called from this class.
 */
package com.belvatia.activity.widget.voicewave.recorder2

import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import com.belvatia.activity.widget.voicewave.evaluation.XmlRecognizer

class XmlVoiceRecorder : VoiceRecorder {

    private var recognizer: XmlRecognizer? = null
    private var callback: VoiceRecorder.RecorderListener? = null
    private var content: String? = null
    /**
     * Adapts recognizer callbacks to the listener; volume bytes are dropped and only the level is
     * passed on.
     */
    private val resultListener = object : XmlRecognizer.RecognizerCallback {
        override fun onResult(result: RecPaperResult, xml: String) {
            callback?.onResult(result, xml)
        }

        override fun onVolumeChanged(volume: Int, bytes: ByteArray?) {
            callback?.onVolumeChanged(volume)
        }

        // A recognition error is passed on as an error, with no score
        override fun onError(code: Int, error: String?) {
            callback?.onError(code, error)
        }
    }

    override fun pause() {
        ensureRecognizer().pause()
    }

    override fun start() {
        // content stays null until startRecording has run, so that call must come first.
        ensureRecognizer().start(content, resultListener)
    }

    override fun destroy() {
        recognizer?.destroy()
        // Clearing the field makes the next ensureRecognizer call build and initialise a fresh
        // recognizer.
        recognizer = null
    }

    override fun release() {

    }

    override fun stop() {
        ensureRecognizer().stop()
    }

    override fun setCallback(callback: VoiceRecorder.RecorderListener) {
        this.callback = callback
    }

    override fun startRecording(content: String, type: Int, recordId: Long) {
        val contentType: String
        if (AudioPathUtils.isWord(content)) {
            contentType = "read_word"
            this.content = "[word]\n$content"
        } else {
            contentType = "read_sentence"
            this.content = "[content]\n$content"
        }
        val path = AudioPathUtils.getRecordPath(AppLike.instance, type, recordId)
        // Ten characters give 15000 ms, which is passed on as the string "15000"; results are
        // clamped to between 5000 and 30000.
        var timeoutMillis = (content.length * 1.5f * 1000).toLong()
        if (timeoutMillis < 5 * 1000L) {
            timeoutMillis = 5 * 1000L
        } else if (timeoutMillis > 30 * 1000L) {
            timeoutMillis = 30 * 1000L
        }
        ensureRecognizer().recognize("en_us", contentType, timeoutMillis.toString(), path)
    }

    private fun ensureRecognizer(): XmlRecognizer {
        if (recognizer == null) {
            recognizer = XmlRecognizer()
            recognizer!!.init(AppLike.instance)
        }
        return recognizer!!
    }
}
