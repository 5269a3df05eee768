package com.belvatia.activity.widget.voicewave.evaluation

import android.content.Context
import android.os.Bundle
import com.belvatia.utils.AppUtils
import com.iflytek.cloud.EvaluatorListener
import com.iflytek.cloud.EvaluatorResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechEvaluator
import com.iflytek.cloud.SpeechUtility

/**
 * Spoken-English evaluation through the speech evaluator (iFlytek ISE): recognize sets the
 * language, category, longest speech time and where the recording is kept; start evaluates the
 * given text and reports the rec_paper result (parsed by RecPaperParser) with its XML, the volume
 * while speaking, and errors, to the callback.
 */
class XmlRecognizer {

    interface RecognizerCallback {
        fun onResult(result: RecPaperResult, xml: String)
        fun onVolumeChanged(volume: Int, bytes: ByteArray?)
        fun onError(code: Int, error: String?)
    }

    private var evaluator: SpeechEvaluator? = null

    fun init(context: Context) {
        if (evaluator != null || !createUtility(context)) return
        evaluator = SpeechEvaluator.createEvaluator(context.applicationContext, null)
    }

    fun recognize(language: String, category: String, timeout: String, path: String) {
        evaluator?.run {
            setParameter(SpeechConstant.LANGUAGE, language)
            setParameter(SpeechConstant.ISE_CATEGORY, category)
            setParameter(SpeechConstant.TEXT_ENCODING, "utf-8")
            setParameter(SpeechConstant.RESULT_LEVEL, "complete")
            setParameter(SpeechConstant.KEY_SPEECH_TIMEOUT, timeout)
            setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
            setParameter(SpeechConstant.ISE_AUDIO_PATH, path)
        }
    }

    fun start(content: String?, callback: RecognizerCallback) {
        val ise = evaluator
        if (ise == null) {
            callback.onError(ERROR_NOT_INITIALIZED, "evaluator not initialized")
            return
        }
        ise.startEvaluating(content, null, object : EvaluatorListener {
            override fun onVolumeChanged(volume: Int, data: ByteArray?) = callback.onVolumeChanged(volume, data)

            override fun onBeginOfSpeech() {}

            override fun onEndOfSpeech() {}

            override fun onResult(result: EvaluatorResult, isLast: Boolean) {
                if (!isLast) return
                val xml = result.resultString
                val parsed = RecPaperParser().parse(xml)
                if (parsed != null) callback.onResult(parsed, xml) else callback.onError(ERROR_NO_RESULT, xml)
            }

            override fun onError(error: SpeechError) = callback.onError(error.errorCode, error.errorDescription)

            override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}
        })
    }

    /** Ends speaking: what was said is evaluated and reported. */
    fun stop() {
        evaluator?.stopEvaluating()
    }

    /** Drops the evaluation under way without a result. */
    fun pause() {
        evaluator?.cancel()
    }

    fun destroy() {
        evaluator?.cancel()
        evaluator = null
    }

    companion object {
        const val ERROR_NOT_INITIALIZED = -1
        const val ERROR_NO_RESULT = -2

        private var utility: SpeechUtility? = null

        /** The speech engine is set up once for the process, on first need. */
        private fun createUtility(context: Context): Boolean {
            if (utility == null) {
                utility = SpeechUtility.createUtility(context.applicationContext, SpeechConstant.APPID + "=")
            }
            return utility != null
        }

        /** Whether the speech engine is (or can now be) set up. */
        @JvmStatic
        fun isInitialized(): Boolean = createUtility(AppUtils.getApplication())
    }
}
