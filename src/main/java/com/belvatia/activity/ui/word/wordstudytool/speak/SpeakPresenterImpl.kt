/*
 * Runs a speaking drill over a list of words: it shows a randomly chosen word, plays its reference
 * audio, starts recording, and grades each score the view reports until the list is empty. Words
 * come from the fragment's "words" argument in start(), and each pick removes the word so none
 * repeats; an empty list fires the completion listener instead. Per-word state is currentWord and
 * attemptCount, and both are set on each pick; the attempt count lowers the pass threshold on
 * later tries. All playback goes through the shared RxExoAudio singleton, and each subscription is
 * handed to the view through addDisposable.
 */
package com.belvatia.activity.ui.word.wordstudytool.speak

import android.content.Context
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WordStudyToolBean.WordInfo
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.word.callback.WordStudyCompleteListener
import com.belvatia.activity.utils.AudioPathUtils
import com.belvatia.activity.utils.OperatorSoundUtils
import com.belvatia.activity.widget.voicewave.evaluation.XmlRecognizer
import com.belvatia.recordlib.recorder.RecordService
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.io.File
import kotlin.random.Random

class SpeakPresenterImpl(private val context: Context?, private val view: SpeakView): SpeakPresenter {

    /**
     * Remaining words; start() replaces the list with the argument list, and it shrinks by one on
     * each pick.
     */
    private var wordList = mutableListOf<WordInfo>()
    /**
     * Null until the first pick, and it keeps the last word once the list runs out, because an
     * empty pick returns before assigning.
     */
    private var currentWord: WordInfo? = null
    /**
     * Read once at construction; chooses how playRecording() builds the recording path.
     */
    private val useCache = ConfigStore.getCampPosterVersionEnabled()
    private var listener: WordStudyCompleteListener? = null

    /**
     * 当前单词的评分次数
     */
    private var attemptCount = 0

    override fun setListener(listener: WordStudyCompleteListener) {
        this.listener = listener
    }

    override fun stopAudio() {
        RxExoAudio.singleton?.stopAndClearListeners()
    }

    /**
     * Only a WordStudySpeckFragment view supplies words. A missing argument leaves the list empty,
     * so the first pick completes at once. The recognizer check runs only when a context exists,
     * and it only warns the user.
     */
    override fun start() {
        (view as? WordStudySpeckFragment)?.let {
            val list = it.arguments?.getParcelableArrayList<WordInfo>("words")
            wordList = list ?: mutableListOf()
            pickNextWord()
        }
        context?.let {
            if (!XmlRecognizer.isInitialized()) {
                view.toast("语音初始化失败，请打开应用重试")
            }
        }
    }

    /**
     * The fragment calls this when recording begins and when the widget reports that playback
     * stopped.
     */
    override fun onRecordStart() {
        RxExoAudio.singleton?.stopPlayback()
        view.onPlaybackFinished()
    }

    /**
     * onAudioStopped in the fragment also stops the widget's recording state.
     */
    override fun stopPlayback() {
        RxExoAudio.singleton?.stopPlayback()
        view.onAudioStopped()
    }

    /**
     * Plays the user's own recording of the current word, only when a context and a word exist and
     * the file is on disk.
     */
    override fun playRecording() {
        context?.let { ctx ->
            currentWord?.let { word ->
                val path = if (useCache) {
                    // The cached layout comes from AudioPathUtils; the other branch builds
                    // baseDir/qid/qid plus the recorder's current format extension.
                    AudioPathUtils.getAudioPath(ctx, word.qid)
                } else {
                    "${AudioPathUtils.getBaseDir(ctx)}${File.separator}${word.qid}${File.separator}${word.qid}${RecordService.getCurrentConfig().format.extension}"
                }
                path?.let {
                    if (File(it).exists()) {
                        view.onPlaybackStarted()
                        // The view's playing state is set first, and both error and completion
                        // clear it.
                        RxExoAudio.singleton.play(PlayConfig.fromFile(File(it))).subscribe(PlayRecordConsumer, Consumer<Throwable> {
                            view.onPlaybackFinished()
                        }, Action {
                            view.onPlaybackFinished()
                        }).apply {
                            view.addDisposable(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * The count rises before grading, so the first score counts as attempt 1. Level 3 always
     * enables Next. Lower levels enable it at 60+ on attempt 1, at 40+ on attempt 2, and for any
     * score from attempt 3. Example: 45 on attempt 1 gives level 1, disabled; 45 on attempt 2
     * gives level 1, enabled.
     */
    override fun onScore(score: Int) {
        attemptCount++
        val level = calcScoreLevel(score)
        playScoreSound(score, level)
        if (level > 2) {
            view.showScore(level, true)
        } else {
            view.showScore(level, if (attemptCount == 1) {
                score >= 60
            } else if (attemptCount == 2) {
                score >= 40
            } else {
                true
            })
        }
    }

    /**
     * Maps a score to 0..3: 80+ gives 3, 60..79 gives 2, and 40..59 gives 1. Below 40 gives 1 from
     * the third attempt and 0 before it. Scores above 100 still give 3.
     */
    private fun calcScoreLevel(score: Int): Int {
        var level = 0
        if (score >= 80) {
            level = 3
        } else if (score in 60..79) {
            level = 2
        } else if (score in 40..59 || attemptCount > 2) {
            level = 1
        }
        return level
    }

    private fun playScoreSound(score: Int, level: Int) {
        // A level-3 score plays the success clip and moves to the next word when the clip ends or
        // fails, without waiting for Next.
        if (level > 2) {
            RxExoAudio.singleton.play(PlayConfig.fromRawRes(R.raw.hint_0)).subscribe(PlayFeedbackSoundConsumer, Consumer<Throwable> {
                pickNextWord()
            }, Action {
                pickNextWord()
            }).apply {
                view.addDisposable(this)
            }
        } else {
            // Scores of 80 or more never reach this branch. 40 falls in the second range, with
            // 41..59.
            val soundWeightId = when (score) {
                in 0..39 -> {
                    // Below 40, the third attempt onward gets the middle sound instead of the low
                    // one.
                    if (attemptCount > 2) {
                        OperatorSoundUtils.midScoreSoundId
                    } else {
                        OperatorSoundUtils.lowScoreSoundId
                    }
                }
                in 40..59 -> {
                    // From the second attempt, a 40..59 score gets the middle sound.
                    if (attemptCount > 1) {
                        OperatorSoundUtils.midScoreSoundId
                    } else {
                        OperatorSoundUtils.lowScoreSoundId
                    }
                }
                in 60..79 -> {
                    OperatorSoundUtils.midScoreSoundId
                }
                in 80..100 -> {
                    OperatorSoundUtils.highScoreSoundId
                }
                else -> {
                    // Only negative scores land here.
                    OperatorSoundUtils.lowScoreSoundId
                }
            }
            OperatorSoundUtils.instance.playSound(soundWeightId)
        }
    }

    override fun onNextClicked() {
        pickNextWord()
    }

    /**
     * Resets the attempt count. Then it either fires completion on an empty list, or shows a
     * random word, plays its audio and starts recording, and only then removes the word from the
     * list.
     */
    private fun pickNextWord() {
        attemptCount = 0
        //挑选下一个单词
        if (wordList.size == 0) {
            listener?.onComplete()
            return
        }
        val index = Random.nextInt(wordList.size)
        currentWord = wordList[index]
        currentWord?.let {
            view.resetRecorder()
            view.showWord(it)
            playAudio()
            view.startRecording()
        }
        wordList.removeAt(index)
    }

    /**
     * Any running playback is stopped first, so the word audio replaces whatever the shared player
     * was playing. UK audio is preferred over US.
     */
    override fun playAudio() {
        if (RxExoAudio.singleton.isPlaying()) {
            stopPlayback()
        }
        currentWord?.let { word ->
            val url = if (!word.phoneticUKAudio.isNullOrEmpty()) {
                word.phoneticUKAudio
            } else if (!word.phoneticUSAudio.isNullOrEmpty()) {
                word.phoneticUSAudio
            } else {
                ""
            }
            url?.let {
                // Error and completion both report onAudioStopped to the view.
                RxExoAudio.singleton.play(PlayConfig.fromUrl(it)).subscribe(PlayTextSpeechConsumer, Consumer<Throwable> {
                    view.onAudioStopped()
                }, Action {
                    view.onAudioStopped()
                }).apply {
                    view.addDisposable(this)
                }
            }
        }
    }

    // region Consumer
    private object PlayTextSpeechConsumer : Consumer<Boolean> {
        /**
         * onNext values are ignored; the subscribers in this class react only to error and
         * completion.
         */
        override fun accept(t: Boolean) {

        }
    }

    private object PlayRecordConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {

        }
    }

    private object PlayFeedbackSoundConsumer : Consumer<Boolean> {
        override fun accept(t: Boolean) {

        }
    }
    // endregion
}
