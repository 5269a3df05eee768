/*
 * Records audio through the shared RecordManager and reports volume, a fixed-score result on
 * finish, and a timeout to one listener. startRecording must come first: it stores the content,
 * sizes timeoutMillis from the content length, installs the volume and result listeners, and sets
 * the file name and directory. start then begins recording and posts a delayed timeout message to
 * RecorderHandler, which pause and stop cancel. Pending messages are cleared only by release,
 * while destroy only releases the recorder.
 */
package com.belvatia.activity.widget.voicewave.recorder2

import android.os.Handler
import android.os.Message
import com.belvatia.activity.AppLike
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import com.belvatia.recordlib.RecordManager
import com.belvatia.recordlib.recorder.RecordConfig
import com.belvatia.recordlib.recorder.listener.RecordResultListener
import com.belvatia.recordlib.recorder.listener.RecordVolumeListener
import java.io.File
import java.lang.ref.WeakReference

open class AudioVoiceRecorder : VoiceRecorder {

    /**
     * Filled lazily by ensureRecorder, so every public method can run in any order without a null
     * check.
     */
    private var recorder: RecordManager? = null
    private var content: String? = null
    private var callback: VoiceRecorder.RecorderListener? = null
    /**
     * Default of 5 s applies if start is called before startRecording has sized the timeout.
     */
    private var timeoutMillis: Long = 5 * 1000L
    /**
     * Handler() with no looper binds to the looper of the constructing thread, so this class must
     * be built on a thread that has one, such as the main thread.
     */
    private val handler = RecorderHandler(this)

    override fun start() {
        ensureRecorder().start()
        // Each call posts its own one-shot message, which fires onTimeout unless pause or stop
        // removes it first.
        handler.sendEmptyMessageDelayed(MSG_STEP_TIME_OUT, timeoutMillis)
    }

    override fun pause() {
        ensureRecorder().pause()
        handler.removeMessages(MSG_STEP_TIME_OUT)
    }

    override fun stop() {
        ensureRecorder().stop()
        handler.removeMessages(MSG_STEP_TIME_OUT)
    }

    override fun destroy() {
        // The handler is not touched here, so a pending timeout still fires unless release is also
        // called.
        recorder?.release()
    }

    override fun release() {
        handler.removeCallbacksAndMessages(null)
    }

    override fun setCallback(callback: VoiceRecorder.RecorderListener) {
        this.callback = callback
    }

    override fun startRecording(content: String, type: Int, recordId: Long) {
        this.content = content
        // Timeout grows with the content length, kept between the min and max
        timeoutMillis =
            (content.length * STEP_TIMEOUT_MULTIPLE).toLong()
        // STEP_TIMEOUT_MULTIPLE is 1500f, so 4 characters give 6000 ms and stay as is, 2
        // characters give 3000 and are raised to 5000, and 25 characters give 37500 and are capped
        // at 30000.
        if (timeoutMillis < MIN_STEP_TIMEOUT) {
            timeoutMillis = MIN_STEP_TIMEOUT
        } else if (timeoutMillis > MAX_STEP_TIMEOUT) {
            timeoutMillis = MAX_STEP_TIMEOUT
        }

        ensureRecorder().setVolumeListener(object : RecordVolumeListener {
            override fun onVolume(volume: Int) {
                callback?.onVolumeChanged(volume)
            }
        })
        ensureRecorder().setResultListener(object :
            RecordResultListener {
            override fun onRecordFinished(file: File) {
                callback?.run {
                    val result = RecPaperResult()
                    // content here is the non-null parameter captured from startRecording, so
                    // isChapter is true unless it is a word; the score is always 100 and no XML is
                    // passed.
                    result.isChapter = AudioPathUtils.isWord(content ?: "").not()
                    result.totalScore = 100
                    onResult(result, null)
                }
            }
        })
        // The file is named after recordId, and type 1 or 2 picks the word or sentence folder with
        // a recordId subfolder; any other type leaves the directory as it was.
        ensureRecorder().setFileName(recordId.toString())
        if (type == 1) {
            ensureRecorder().setRecordDir(
                "${AudioPathUtils.getWordDir(
                    AppLike.instance
                )}${File.separator}${recordId}${File.separator}"
            )
        } else if (type == 2) {
            ensureRecorder().setRecordDir(
                "${AudioPathUtils.getSentenceDir(
                    AppLike.instance
                )}${File.separator}${recordId}${File.separator}"
            )
        }
    }

    /**
     * Gets the RecordManager singleton once per instance, initialises it with the app context and
     * WAV output, and is protected so subclasses share the same recorder.
     */
    protected fun ensureRecorder(): RecordManager {
        if (recorder == null) {
            recorder = RecordManager.getInstance()
            recorder!!.init(AppLike.instance, false)
            recorder!!.setFormat(RecordConfig.RecordFormat.WAV)
        }
        return recorder!!
    }

    private fun notifyResult(value: Int) {
        callback?.run {
            val result = RecPaperResult()
            result.isChapter = AudioPathUtils.isWord(content ?: "").not()
            result.totalScore = 100
            onResult(result, null)
        }
    }

    private fun notifyTimeout() {
        callback?.onTimeout()
    }

    /**
     * Holds the recorder weakly so a delayed message does not keep it alive; once it is collected,
     * messages are dropped.
     */
    class RecorderHandler(recorder: AudioVoiceRecorder) : Handler() {

        private val recorderRef = WeakReference<AudioVoiceRecorder>(recorder)

        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                MSG_STEP_TIME_OUT -> {
                    recorderRef.get()?.notifyTimeout()
                }
                MSG_RESULT -> {
                    recorderRef.get()?.notifyResult(msg.obj as Int)
                }
            }
        }
    }

    companion object {
        private const val MSG_STEP_TIME_OUT = 111
        private const val MSG_RESULT = 222

        private const val STEP_TIMEOUT_MULTIPLE = 1.5f * 1000
        private const val MAX_STEP_TIMEOUT = 30 * 1000L
        private const val MIN_STEP_TIMEOUT = 5 * 1000L
    }
}
