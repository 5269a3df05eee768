/*
 * A custom ConstraintLayout that lets a user record speech for scoring, replay the original, and
 * replay their own take. It inflates one of three RecordView layouts chosen by an XML attribute
 * and wires that view's three buttons to a few state flags. Recording goes through a VoiceRecorder
 * engine that exists only after setOnline has been called; until then, engine calls do nothing. A
 * result or error comes back through the engine listener, which clears the flags on the UI thread,
 * shows the score, may zip and upload the audio, and passes the result to callback.
 */
package com.belvatia.activity.widget.voicewave

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.IntRange
import androidx.constraintlayout.widget.ConstraintLayout
import java.io.File
import com.belvatia.activity.R
import com.belvatia.activity.applyIOSchedulers
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.toast
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.utils.FileUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.ZipUtils
import com.belvatia.activity.widget.voicewave.recorder2.AudioVoiceRecorder
import com.belvatia.activity.widget.voicewave.recorder2.VoiceRecorder
import com.belvatia.activity.widget.voicewave.recorder2.XmlVoiceRecorder
import com.belvatia.activity.widget.voicewave.evaluation.RecPaperResult
import com.belvatia.activity.widget.voicewave.recorder.DualPlayerRecordView
import com.belvatia.activity.widget.voicewave.recorder.RecordView
import com.belvatia.activity.widget.voicewave.recorder.SpeakRecordView
import com.belvatia.activity.widget.voicewave.recorder.StarRecordView
import com.tencent.bugly.crashreport.CrashReport
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer

class SpeakRecorder @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs){

    private val view: RecordView

    /**
     * Time of the last accepted record-button click, used to ignore clicks that come within 1500
     * ms of it.
     */
    private var lastClickTime: Long = 0
    /**
     * Set on the click that stops the engine and cleared only by the listener's onResult or
     * onError; while set, all three buttons ignore clicks.
     */
    private var busy = false
    private var recording = false
    private var playing = false
    /**
     * Goes true on the click that starts the engine and false on the click that stops it, so it
     * marks a recording in progress; both player buttons ignore clicks while it is set.
     */
    private var paused = false
    /**
     * recordId and recordType are read when content is sent to the engine and again when upload
     * paths are chosen; only types 1 and 2 have paths.
     */
    private var recordId = 0L
    private var recordType: Int = 1//录音类型

    private var engine: VoiceRecorder? = null//收录器

    var callback: Callback? = null

    private var online: Boolean = true



    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SpeakRecorder)
        // Style 1 gives StarRecordView, 2 gives DualPlayerRecordView, and anything else, including
        // the default 0, gives SpeakRecordView.
        val type = ta.getInt(R.styleable.SpeakRecorder_recorder_style, 0)
        val withTag = ta.getBoolean(R.styleable.SpeakRecorder_recorder_with_tag, true)
        ta.recycle()

        view = when (type) {
            1 -> {
                StarRecordView(withTag)
            }
            2 -> {
                DualPlayerRecordView()
            }
            else -> {
                SpeakRecordView(withTag)
            }
        }
        view.inflate(this)
        view.onPause()
        //点击录音
        view.getRecordButton().setOnClickListener {
            if (busy) return@setOnClickListener
            // Example: a click at 1000 ms is accepted; one at 2400 ms is dropped because 1400 ≤
            // 1500; one at 2600 ms is accepted.
            if (System.currentTimeMillis() - lastClickTime <= 1500){
                return@setOnClickListener
            }
            lastClickTime = System.currentTimeMillis()
            // The timestamp is set before this check, so a click that fails here still starts a
            // new 1500 ms window.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                context.toast("请检查您的网络是否连接")
                return@setOnClickListener
            }
            //暂停播放
            if (recording){
                view.setOriginalState(0)
                callback?.onRecordStop()
            }
            if (playing){
                view.setPlayerState(1)
                callback?.onPlayStop()
            }
            // Starts the engine when no recording is in progress; otherwise it stops the engine
            // and waits, busy, for the listener to deliver a score.
            if (!paused){
                view.finishRecording()
                engine?.start()
                callback?.onRecordStart()
            } else {
                busy = true
                view.setLoading(online)
                engine?.stop()
            }
            paused =!paused
        }
        //原音播放器
        view.getOriginalPlayer().setOnClickListener {
            if (paused || busy) return@setOnClickListener
            stopPlaying()
            if (!recording){
                view.setOriginalState(1)
                callback?.onPlayStart()
            } else {
                view.setOriginalState(0)
                callback?.onRecordStop()
            }
        }
        //录音播放器
        view.getRecordPlayer().setOnClickListener {
            if (paused || busy) return@setOnClickListener
            // Own-recording playback does nothing while the view reports state 0.
            if (view.getState()==0){
                return@setOnClickListener
            }
            stopRecording()
            if (!playing){
                view.setPlayerState(2)
                callback?.onPlayPause()
            } else {
                view.setPlayerState(1)
                callback?.onPlayStop()
            }
        }
    }

    /**
     * The engine is released and destroyed but the reference is kept, so engine calls after detach
     * still reach the destroyed object.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        engine?.release()
        engine?.destroy()
    }

    fun setAudiosVisibility(visibility: Int) {
        view.setPlayerVisibility(visibility)
    }

    interface Callback {
        fun onResult(result: RecPaperResult)
        fun onRecordStart()
        fun onRecordStop()
        fun onPlayStart()
        fun onPlayStop()
        fun onPlayPause()
    }

    /**
     * Only content reaches the engine, together with recordType and recordId as they are at this
     * moment, so call setRecordId and setRecordType first.
     */
    fun setContent(language: String, category: String, content: String){
        engine?.startRecording(content, recordType, recordId)
    }

    fun setRecordBgIsShow(isShow: Boolean) {
        view.getRippleView()?.visibility =  if (isShow) View.VISIBLE else View.INVISIBLE
    }

    fun setRecordEnable(enable: Boolean) {
        if (enable) view.enableRecordButton() else view.disableRecordButton()
    }

    fun setRecordId(recordId: Long) {
        this.recordId = recordId
    }

    fun setRecordType(type: Int) {
        this.recordType = type
    }

    /**
     * Sends any error from the background zip-and-upload chain to Bugly instead of leaving it
     * unhandled.
     */
    private object CrashReportHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            CrashReport.postCatchedException(t)
        }
    }

    fun setScore(@IntRange(from = 0, to = 100) score: Int) {
        view.setScore(score)
    }

    /**
     * 释放引擎资源
     */
    fun releaseResources() {
        // Clearing callback first means results that arrive later update the view but reach no
        // listener; the engine is released but not destroyed.
        callback = null
        engine?.release()
        view.release()
    }

    /**
     * 重置录音结果文本内容
     */
    fun resetView() {
        reset()
        view.setScore(-1)
    }

    fun stopRecording(){
        recording = false
        view.setOriginalState(0)
    }

    fun startRecording(){
        recording = true
        view.setOriginalState(1)
        playing = false
        view.setPlayerState(1)
    }

    fun stopPlaying(){
        playing = false
        view.setPlayerState(1)
    }

    fun startPlaying(){
        playing = true
        view.setPlayerState(2)
        recording = false
        view.setOriginalState(0)
    }

    /**
     * Each call releases and destroys the old engine, then builds XmlVoiceRecorder when online and
     * AudioVoiceRecorder when not, and attaches a new listener.
     */
    fun setOnline(online: Boolean) {
        this.online = online
        engine?.release()
        engine?.destroy()
        engine = if (online) XmlVoiceRecorder() else AudioVoiceRecorder()
        engine?.setCallback(object : VoiceRecorder.RecorderListener{
            override fun onTimeout() {
                view.clickRecord()
            }

            override fun onResult(result: RecPaperResult, content: String?) {
                // post runs this block through the view's UI message queue, so the flags and the
                // view change there.
                post {
                    busy = false
                    paused = false
                    view.showResult(result.totalScore)
                    zipAndUpload(content)
                    callback?.onResult(result)
                }
            }

            override fun onError(code: Int, error: String?) {
                // No score: the recorder is ready to record again, without a result.
                post {
                    busy = false
                    paused = false
                    view.showResult(-1)
                    context.toast("评测失败，请重新录音")
                }
            }

            override fun onVolumeChanged(volume: Int) {
                // Scales a volume of 30 up to 100, so 15 gives 50; values above 30 give more than
                // 100.
                view.onVolumeChanged((volume * 100f / 30).toInt())
            }
        })
        view.setPlaying(false)
    }

    fun setVolume(volume: Int) {
        view.setStars(volume)
    }

    private fun zipAndUpload(content: String?) {
        // Nothing is uploaded when there is no content or when ConfigStore has uploading turned
        // off.
        if (content.isNullOrEmpty() || !ConfigStore.isSpeakRecordUpload()) {
            return
        }
        // Copied into locals so the chain uses the id and type from the time of the result, even
        // if a setter runs before it finishes.
        val recordId = this.recordId
        val recordType = this.recordType
        Observable.create(ObservableOnSubscribe<ZipFilesWrapper> {
            val zipFilePaths = mutableListOf<String>()
            val sourceAudio = when(recordType) {
                1 ->{
                    AudioPathUtils.getSourceAudioPath(context, recordId)
                }
                2 ->{
                    AudioPathUtils.getTypeTwoSourceAudioPath(context, recordId)
                }
                else -> null
            }
            // The source audio is added only for types 1 and 2.
            sourceAudio?.let { zipFilePaths.add(it) }
            content?.let {
                val targetAudio = when(recordType) {
                    1 ->{
                        AudioPathUtils.getTargetAudioPath(context, recordId)
                    }
                    2 ->{
                        AudioPathUtils.getTypeTwoTargetAudioPath(context, recordId)
                    }
                    else -> null
                }
                // The content string is written as bytes to the target path, and that file then
                // joins the zip list.
                targetAudio?.let {tarPath ->
                    FileUtils.writeFile(File(tarPath), it.byteInputStream())
                    zipFilePaths.add(tarPath)
                }
            }
            val zipPath = when(recordType) {
                1 ->{
                    AudioPathUtils.getZipPath(context, recordId)
                }
                2 ->{
                    AudioPathUtils.getTypeTwoZipPath(context, recordId)
                }
                else -> null
            }
            // zipPath is null for any type other than 1 or 2, and then the subscriber skips
            // zipping.
            it.onNext(ZipFilesWrapper(zipPath, zipFilePaths))
            it.onComplete()
        }).applyIOSchedulers().subscribe(Consumer {
            it?.run {
                zipPath?.let {zPath ->
                    if (ZipUtils.zipFiles(files, zPath)) {
                        CommonRepository.instance.uploadSpeakRecord(recordId, recordType, zPath)
                    }
                }
            }
        }, CrashReportHandler)
    }

    /**
     * Carries the zip destination and the files to put in it from the build step to the
     * zip-and-upload step.
     */
    data class ZipFilesWrapper(val zipPath: String?, val files: List<String>)

    /**
     * The flags are cleared first; then stopRecording and stopPlaying put both player buttons back
     * to their idle states, the engine is paused, and the view is cancelled.
     */
    fun reset() {
        playing = false
        recording = false
        busy = false
        paused = false
        stopRecording()
        stopPlaying()
        engine?.apply {
            pause()
        }
        view.cancel()
    }

    /** The page left the screen (SpeakingSingleFragment.onInvisible): a recording or playback going on ends. */
    fun stop() = reset()

    fun stopAnimation(){
        view.onResume()
    }

    companion object

}
