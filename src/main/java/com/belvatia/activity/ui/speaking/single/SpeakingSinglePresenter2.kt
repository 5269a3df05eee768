/*
 * Runs a speaking practice that steps through a list of questions one at a time. start() reads the
 * question list, the from value and the evaluation flag from the fragment arguments, and adds one
 * QLogBean per question. advanceQuestion() then moves index forward. It will not leave a question
 * until it is answered, and it reuses any score already logged for that question. After the last
 * question it reports the average score to the CountView callback. Stem audio and recordings both
 * play through the shared RxExoAudio player, and each subscription is handed to the view.
 * Voice-wave rounds are tracked per question id from the view.
 */
package com.belvatia.activity.ui.speaking.single

import android.content.Context
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.CountView
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.voicewave.evaluation.XmlRecognizer
import com.belvatia.activity.widget.voicewave.tracker.WaveRoundTracker
import com.belvatia.activity.widget.voicewave.tracker.WaveTracker
import com.belvatia.recordlib.recorder.RecordService
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File

class SpeakingSinglePresenter2(private val context: Context?, private val view: SpeakingSingleView) : SpeakingSinglePresenter {

    /**
     * Gets count updates and the final summary; it stays null until setCallback, and until then
     * those calls are skipped.
     */
    private var callback: CountView? = null

    /**
     * Stays null until start() reads the arguments; while it is null, advanceQuestion only resets
     * the view and stops playback.
     */
    private var questions: List<NewQuestionListBean.Question>? = null

    private var currentQuestion: NewQuestionListBean.Question? = null

    /**
     * 录音完成并打分后 置true
     */
    private var answered: Boolean = false

    /**
     * A value of 1 labels the last question's button with the score-view text; any other value
     * gives the finish text.
     */
    private var from: Int = 1

    /**
     * -1 means no question has been shown yet. advanceQuestion increments before reading, so the
     * first call shows item 0, and the answered check is skipped at -1.
     */
    private var index = -1

    /**
     * Entries are found by qid, not by position, so order does not matter when scores are read or
     * written.
     */
    private var qLogs = arrayListOf<QLogBean>()

    private var enableEvaluate = true

    private val voiceWaveHelper: WaveRoundTracker = WaveRoundTracker()

    /**
     * Divides the sum of logged scores by the question count, not by the number answered. For
     * example, scores 80 and 60 over 3 questions give 140/3 = 46.67, truncated to 46. A null list
     * divides by 1, and an empty list gives NaN, which toInt turns into 0.
     */
    private fun averageScore(): Int {
        var score: Float = 0f
        qLogs.forEach {
            score += it.score
        }
        return (score / (questions?.size ?: 1)).toInt()
    }

    override fun advanceQuestion() {
        view.setRecordState(-1)
        // init wave
        voiceWaveHelper.initRound(view.getQuestionId())
        view.setWaveVisibility(View.GONE)

        // Playback stops before the answered check, so a blocked move still silences the stem
        // audio.
        stopPlayback()
        questions?.also {
            // A shown question must be answered first. The early return leaves index unchanged, so
            // the same question stays on screen.
            if (index != -1 && !answered) {
                context?.toast("请先完成录音！")
                return
            }
            index++
            if (index < it.size) {
                var score = -1
                // 下一题
                answered = false
                currentQuestion = it[index]
                // Reuses a score from any log with this qid and a status other than 2; if several
                // match, the last one wins. A found score marks the question answered, so a review
                // pass can move on without re-recording.
                qLogs.forEach { qLog ->
                    if (qLog.qid == currentQuestion!!.qid && qLog.status != 2) {
                        score = qLog.score
                    }
                }
                answered = score != -1
                if (index == it.size - 1) {
                    view.setNextButtonText(if (from == 1) "查看得分" else "完成")
                } else {
                    view.setNextButtonText("下一题")
                }
                callback?.updateCount(index, it.size)
                view.showQuestion(currentQuestion!!, score, enableEvaluate)
                // Stem audio plays automatically only for questions with no stored score.
                if (score == -1) {
                    playAudio()
                }
            } else {
                // Index is past the end, so the summary is shown. Later calls go on incrementing
                // and repeat the summary while answered stays true.
                view.resetPlayButtons()
                callback?.showItems(averageScore(), it.size, qLogs)
            }
        }
    }

    override fun stopPlayback() {
        RxExoAudio.singleton.stopPlayback()
        view.resetPlayButtons()
    }

    /**
     * Sets answered even when there is no current question or no log matches. Status becomes 1 at
     * 40 or above and 0 below, so 39 gives 0 and 40 gives 1.
     */
    override fun saveScore(score: Int) {
        answered = true
        currentQuestion?.let {
            qLogs.forEach { qLog ->
                if (qLog.qid == it.qid) {
                    qLog.score = score
                    qLog.status = if (score >= 40) 1 else 0
                }
            }
        }
    }

    /**
     * Does nothing if there is no current question or no stem audio. Both an error and completion
     * reset the play buttons.
     */
    override fun playAudio() {
        currentQuestion?.stemAudio?.let {
            view.showStemPlaying()
            val disposable = RxExoAudio.singleton.play(PlayConfig.fromUrl(it))
                    .subscribe(PlayStartConsumer,
                            Consumer<Throwable> { view.resetPlayButtons() },
                            Action { view.resetPlayButtons() })
            view.addDisposable(disposable)
        }
    }

    /**
     * Rewinds so that the next advance shows the first question again, with the logs kept and
     * their scores shown.
     */
    override fun showReview() {
        index = -1
        advanceQuestion()
    }

    /**
     * Reports the summary at once, whether or not the current question is answered; the count is 0
     * when questions is null.
     */
    override fun finishPractice() {
        view.resetPlayButtons()
        callback?.showItems(averageScore(), questions?.size ?: 0, qLogs)
    }

    /**
     * Arguments are read only when the view is a SpeakingSingleFragment. qLogs is not cleared, so
     * every call appends one more entry per question.
     */
    override fun start() {
        (view as? SpeakingSingleFragment)?.let { fragment ->
            from = fragment.arguments?.getInt("from") ?: 1
            questions = fragment.arguments?.getParcelableArrayList("questions")
            enableEvaluate = fragment.arguments?.getBoolean("enableEvaluate") ?: false
            index = -1
        }
        context?.let {
            // A failed recognizer check only shows a toast; setup continues.
            if (!XmlRecognizer.isInitialized()){
                it.toast("语音初始化失败，请打开应用重试")
            }

        }
        questions?.forEach {
            qLogs.add(QLogBean(qid = it.qid, id = it.id.toInt()))
        }
    }

    override fun stop() {
        RxExoAudio.singleton.stopAndClearListeners()
    }

    override fun stopRecordPlayback() {
        stopPlayback()
        view.resetRecordButtons()
    }

    /**
     * With evaluation on, the path comes from getRecordPath. Otherwise it is the record directory
     * plus qid/qid and the current recorder format's extension. Nothing plays if the file does not
     * exist.
     */
    override fun playRecord() {
        context?.let {
            currentQuestion?.let {
                val recordFile: String? = if(enableEvaluate){
                    AudioPathUtils.getRecordPath(context, it.qid)
                }else {
                    AudioPathUtils.getRecordDir(context) + File.separator + it.qid + File.separator + it.qid + RecordService.getCurrentConfig().format.extension
                }
                recordFile?.let {
                    val file = File(it)
                    if (file.exists()) {
                        view.showRecordPlaying()
                        val disposable = RxExoAudio.singleton.play(PlayConfig.fromFile(file))
                                .subscribe(PlayFileConsumer,
                                        Consumer<Throwable> { view.resetRecordButtons() },
                                        Action { view.resetRecordButtons() })
                        view.addDisposable(disposable)
                    }
                }
            }
        }
    }

    override fun onNextClick() {
        advanceQuestion()
    }

    override fun setCallback(callback: CountView) {
        this.callback = callback
    }

    /**
     * The wave is made visible once the tracker index reaches 4, and it stays visible until
     * advanceQuestion hides it. Each update is passed on with its icon resource.
     */
    override fun observeVoiceWave(round: Int, getData: (isRecording: Boolean, volume: Int, resIndex: Int, scoreIcon: Int) -> Unit) {
        voiceWaveHelper.updateRound(view.getQuestionId(), round, object : WaveTracker.RoundCallback {
            override fun onRoundUpdate(index: Int, volume: Int, isRecording: Boolean, resIndex: Int) {
                val scoreIcon = scoreIconRes(volume, resIndex)
                if (index >= 4) {
                    view.setWaveVisibility(View.VISIBLE)
                }
                getData.invoke(isRecording, volume, resIndex, scoreIcon)
            }
        })
    }
    /**
     * The high-score sound id gives the excellent icon. The mid-score sound id gives the good icon
     * when volume is below 2 (for example 1) and the normal icon otherwise. Any other id returns
     * -1.
     */
    private fun scoreIconRes(volume: Int, resIndex: Int): Int {
        var curScoreIcon = -1
        when (resIndex) {
            OperatorSoundUtils.highScoreSoundId -> {
                curScoreIcon = R.drawable.icon_voice_excellent
            }
            OperatorSoundUtils.midScoreSoundId -> {
                curScoreIcon = if (volume < 2) {
                    R.drawable.icon_good
                } else {
                    R.drawable.icon_voice_normal
                }
            }
        }
        return curScoreIcon
    }

    /**
     * Emitted values are ignored; only the error and completion handlers change the UI.
     */
    private object PlayStartConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {

        }
    }

    private object PlayFileConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean?) {

        }
    }

}
