/*
 * Drives one word-speaking exercise: it reads the question from the fragment arguments, plays the
 * word's audio URL or the saved recording through the shared RxExoAudio player, and toggles the
 * collected state through WrongNoteRepository. The stage counter ties scoring together:
 * computeResult reads it to pick thresholds and sounds, then increments it, and resetPractice sets
 * it back to zero. start must run first, since until it sets question every question-dependent
 * call does nothing.
 */
package com.belvatia.activity.ui.word.exercise.speak

import android.content.Context
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.Main
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.base.RecordView
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.voicewave.evaluation.XmlRecognizer
import com.belvatia.recordlib.recorder.RecordService
import io.reactivex.functions.Consumer
import kotlinx.coroutines.launch
import java.io.File

class WordSpeakPresenter(private val context: Context?, private val view: WordSpeakView): SpeakPresenterContract {

    // 最近一次评测得分，-1 表示尚未评分
    private var score = -1

    /**
     * Read once at construction; it picks how playRecord builds the recording path and is passed
     * on to showWord.
     */
    private val cacheEnabled = ConfigStore.isSpeakWordsEvaluate()

    // 练习数据
    private var question: CourseWordBean.Question? = null
    private var isLastQuestion = false
    // 第几次发音
    private var stage = 0

    /**
     * Arguments are read only when the view is a WordSpeakFragment, otherwise question stays null;
     * the recognizer check only warns with a toast.
     */
    override fun start() {
        val fragment = view as? WordSpeakFragment
        if (fragment != null) {
            val arguments = fragment.arguments
            question = arguments?.getParcelable("question")
            isLastQuestion = arguments?.getBoolean("last", false) ?: false
        }
        if (context != null && !XmlRecognizer.isInitialized()) {
            context.toast("语音初始化失败，请打开应用重试")
        }
    }

    /**
     * Uses 40 as the bar, so after resetPractice sets score to -1 the view is told not passed.
     */
    override fun refreshButtonState() { view.setPassed(score >= 40) }

    /**
     * Also clears the player's listeners, unlike the two methods below, which only stop playback
     * and report different stop events.
     */
    override fun stop() { RxExoAudio.singleton.stopAndClearListeners() }

    override fun stopRecordPlayback() {
        RxExoAudio.singleton.stopPlayback()
        view.onRecordPlayStop()
    }

    override fun releaseAudio() {
        RxExoAudio.singleton.stopPlayback()
        view.onWordPlayStop()
    }

    override fun onClickCollect() {
        question?.apply {
            word?.apply {
                // Removal runs in a coroutine on the fragment and clears the flag only when the
                // result holds a value; adding uses success and failure callbacks, and every path
                // hides the loading view.
                if (collected) {
                    view.showLoading()
                    (view as BaseFragment).Main().launch {
                        val date = WrongNoteRepository.instance.removeCollectQuestion(qid, questionType, true)
                        view.hideLoading()
                        if (date.value != null) {
                            collected = false
                            view.markUncollected(qid.toLong())
                        }
                    }
                } else {
                    view.showLoading()
                    WrongNoteRepository.instance.collectQuestion(view as BaseFragment, qid, questionType, recordType, id.toLong(), {
                        collected = true
                        view.markCollected(qid.toLong())
                        view.hideLoading()
                        view.showCollectToast()
                    }) {
                        view.hideLoading()
                    }
                }
            }
        }
    }

    override fun playRecord() {
        context?.apply {
            question?.also {
                // Both branches key the file on the word's qid; the second builds dir/qid/qid plus
                // the current recorder format's extension.
                val path = if (cacheEnabled) {
                    AudioPathUtils.getRecordFilePath(this, it.word!!.qid)
                } else {
                    "${AudioPathUtils.getRecordDir(this)}${File.separator}${it.word!!.qid}${File.separator}${it.word!!.qid}${RecordService.getCurrentConfig().format.extension}"
                }
                path?.let {
                    val file = File(it)
                    if (file.exists()) {
                        view.onRecordPlayStart()
                        val d = RxExoAudio.singleton.play(PlayConfig.fromFile(file)).subscribe({}, {
                            view.onRecordPlayStop()
                        }, {
                            view.onRecordPlayStop()
                        })
                        view.addDisposable(d)
                    }
                }
            }
        }
    }

    override fun playAudio() {
        question?.word?.phoneticUSAudio?.apply {
            view.onWordPlayStart()
            // EmptyBooleanConsumer discards emitted values, so only error and completion reach the
            // view, and each ends the playback UI.
            val d = RxExoAudio.singleton.play(PlayConfig.fromUrl(this)).subscribe(EmptyBooleanConsumer, {
                view.onWordPlayStop()
            }, {
                view.onWordPlayStop()
            })
            view.addDisposable(d)
        }
    }

    override fun onRetry() { resetPractice() }

    fun resetPractice() {
        // setStage(-1) is sent only when at least one result was computed since the last reset.
        if (stage != 0) {
            view.setStage(-1)
        }
        stage = 0
        view.setIndicatorVisibility(View.GONE)
        releaseAudio()
        question?.also {
            // Clearing score means refreshButtonState reports not passed until setScore is called
            // again.
            score = -1
            view.showWord(it.word!!, -1, cacheEnabled)
            view.setNextButtonText(if (isLastQuestion) "完成" else "下一题")
        }
    }

    /**
     * The parameter shadows the score field, which stays untouched. Example: stage 0 with 65 gives
     * level 2, midScoreSoundId, smile indicator and a pass; stage 2 with 20 raises level 0 to 1,
     * sad indicator, still passes.
     */
    override fun computeResult(score: Int, getData: (isPass: Boolean, level: Int, iconRes: Int, indicatorIconRes: Int) -> Unit) {
        var level = getLevel(score)
        if (stage > 1 && level < 1) level = 1
        val iconRes = getIconRes(level)
        val indicatorIconRes = getResultIcon(level, iconRes)
        // 前两次发音需达到分数线，之后一律通过
        val pass = when (stage) {
            0 -> score >= 60
            1 -> score >= 40
            else -> true
        }
        // The indicator becomes visible from the fourth call after a reset, because stage is
        // checked before it is incremented.
        if (stage >= 3) {
            view.setIndicatorVisibility(View.VISIBLE)
        }
        stage++
        getData.invoke(pass, level, iconRes, indicatorIconRes)
    }

    override fun setScore(score: Int) {
        this.score = score
    }

    override fun setCallback(callback: RecordView) {

    }

    // 根据结果显示不同图形、颜色
    private fun getLevel(result: Int): Int {
        // Maps any score, negatives included, to 0..3, so indexing the four-element arrays below
        // stays in range; 80 and up gives 3.
        return when {
            result >= 80 -> 3
            result in 60..79 -> 2
            result in 40..59 -> 1
            else -> 0
        }
    }

    private fun getIconRes(level: Int): Int {
        // Level 0 gives lowScoreSoundId only at stages 0 and 1; stages 2 and above share one
        // table.
        return when (stage) {
            // On the first attempt 60–79 plays midScoreSoundId, e.g. 65 gives level 2 and midScoreSoundId.
            0 -> arrayOf(OperatorSoundUtils.lowScoreSoundId, OperatorSoundUtils.lowScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.highScoreSoundId)[level]
            1 -> arrayOf(OperatorSoundUtils.lowScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.highScoreSoundId)[level]
            2 -> arrayOf(OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.highScoreSoundId)[level]
            else -> arrayOf(OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.midScoreSoundId, OperatorSoundUtils.highScoreSoundId)[level]
        }
    }

    private fun getResultIcon(level: Int, iconRes: Int): Int {
        // lowScoreSoundId has no indicator and yields -1.
        return when (iconRes) {
            // Levels 0 and 1 get the sad indicator and level 2 the smile; at stage 0 level 1 maps
            // to lowScoreSoundId and so gets -1.
            OperatorSoundUtils.midScoreSoundId -> when {
                level < 2 -> R.drawable.icn_sad_indicator
                else -> R.drawable.icn_smile_indicator
            }
            OperatorSoundUtils.highScoreSoundId -> R.drawable.icn_star_indicator
            else -> -1
        }
    }

    private object EmptyBooleanConsumer: Consumer<Boolean> {
        override fun accept(t: Boolean?) {

        }
    }
}
