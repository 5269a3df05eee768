/*
 * Drives a timed speaking-answer screen: it fetches questions for either a content id or a section
 * id, shows them, runs a countdown in section mode and posts the scores once the view reports
 * them. start() must run before loadQuestions(), because it copies the ids and total time from the
 * activity intent into fields that every later call reads. contentId != -1 selects subject mode
 * throughout; otherwise section mode applies. showItems() stops the timer and sound, converts the
 * logs, posts them as JSON, broadcasts a score event on EventBus and then opens the result through
 * showResult(). A lazily built single-stream SoundPool plays the warning sound and follows pause,
 * resume and stop.
 */
package com.belvatia.activity.ui.speaking.answer

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.google.gson.Gson
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SectionScoreUpdateNotify
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionQuestionLog
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.http.repository.SpeakingRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.CountView
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.activity.utils.QuestionMapper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class SpeakingAnswerPresenter(private val context: Context?, private val view: SpeakingAnswerView) :
    SpeakingAnswerPresenterApi, CountView {

    /**
     * Ordered section ids from the intent; nextQuestion() and the hasNext check both locate
     * sectionId by its position in this list.
     */
    private var sectionIds: ArrayList<Int>? = null
    private var sectionId = -1
    private var contentId = -1
    /**
     * Seconds elapsed on the countdown, written by the timer; section mode passes it to the final
     * result.
     */
    private var score = 0
    /**
     * Countdown length in seconds; 120 when the intent carries no value.
     */
    private var totalTime = 120

    private var timer: CountdownTimer? = null
    private var questions: List<NewQuestionListBean.Question>? = null

    private var soundPool: SoundPool? = null
    /**
     * soundId comes from load() and streamId from play(); streamId stays 0 until the sound has
     * played once.
     */
    private var soundId = -1
    private var streamId = 0

    fun exit() {
        view.finish()
    }

    override fun nextQuestion() {
        // The next section of the list, if there is one, is loaded in place.
        val ids = sectionIds ?: return
        // Example: ids [3, 7, 9] and sectionId 7 give index 1, so section 9 loads; sectionId 9 or
        // an id missing from the list returns without loading.
        val index = ids.indexOf(sectionId)
        if (index < 0 || index >= ids.size - 1) return
        sectionId = ids[index + 1]
        loadQuestions()
    }

    override fun loadQuestions() {
        // A content id takes precedence even when a section id was also passed.
        if (contentId != -1) loadSubjectQuestions() else loadSectionQuestions()
    }

    override fun pause() {
        timer?.pause()
        obtainSoundPool().autoPause()
    }

    override fun resume() {
        // Only a timer that reports itself paused is resumed.
        if (timer?.paused == true) {
            timer?.resume()
        }
        obtainSoundPool().autoResume()
    }

    override fun start() {
        (view as? SpeakingAnswerActivity)?.apply {
            sectionId = intent?.getIntExtra("sectionId", -1) ?: -1
            sectionIds = intent?.getIntegerArrayListExtra("sectionIds")
            totalTime = intent?.getIntExtra("totalTime", 120) ?: 120
            contentId = intent?.getIntExtra("contentId", -1) ?: -1
        }
    }

    override fun stop() {
        timer?.cancel()
        // The load listener is detached before the pool is released.
        obtainSoundPool().setOnLoadCompleteListener(null)
        obtainSoundPool().release()
    }

    override fun updateCount(index: Int, count: Int) {
        // index is zero-based, so index 0 of 5 shows "1/5".
        view.showIndex("${index + 1}/$count")
    }

    override fun showItems(index: Int, count: Int, logs: List<QLogBean>) {
        // Stopping the timer first keeps onTick from changing score, and onFinish from calling
        // refreshQuestion, while the logs are posted.
        timer?.cancel()
        obtainSoundPool().stop(streamId)
        if (contentId != -1) {
            postSubjectLogs(index, count, logs)
        } else {
            postSectionLogs(index, count, logs)
        }
    }

    private fun loadSectionQuestions() {
        view.showContentLoading()
        // The cast requires the view to be a SpeakingAnswerActivity.
        SpeakingRepository.instance.fetchSpeakingQuestion(view as SpeakingAnswerActivity,
            sectionId,
            success = { speakingQuestions ->
                if (!speakingQuestions.isNullOrEmpty()) {
                    // Each fetched item is mapped through QuestionMapper in fetch order.
                    questions = mutableListOf<NewQuestionListBean.Question>().apply {
                        speakingQuestions?.forEach {
                            add(QuestionMapper.toQuestion(it))
                        }
                    }
                    questions?.let {
                        view.showQuestions(it, ConfigStore.isSpeakToolsEvaluate())
                        view.showContent()
                        // The countdown starts only after the questions are on screen.
                        startCountdown()
                    }
                } else {
                    // Both a null and an empty result lead to the empty state.
                    view.showEmpty()
                }
            },
            error = {
                view.showError()
            })
    }

    private fun loadSubjectQuestions() {
        view.showContentLoading()
        SpeakingRepository.instance.fetchSpeakingQuestionsByContent(view as SpeakingAnswerActivity,
            contentId,
            success = { speakingQuestions ->
                if (!speakingQuestions.isNullOrEmpty()) {
                    // Same mapping and display steps as section mode, fetched by content id.
                    questions = mutableListOf<NewQuestionListBean.Question>().apply {
                        speakingQuestions?.forEach {
                            add(QuestionMapper.toQuestion(it))
                        }
                    }
                    questions?.let {
                        view.showQuestions(it, ConfigStore.isSpeakToolsEvaluate())
                        view.showContent()
                        startCountdown()
                    }
                } else {
                    view.showEmpty()
                }
            },
            error = {
                view.showError()
            })
    }

    private fun postSectionLogs(index: Int, count: Int, logs: List<QLogBean>) {
        // Building the list inside an Observable lets the upload run in its subscriber, after
        // applyUISchedulers.
        Observable.create(ObservableOnSubscribe<List<SectionQuestionLog>> {
            val list = mutableListOf<SectionQuestionLog>()
            logs.forEach {
                // Each log's ids are widened to Long and paired with its score and an empty
                // string.
                list.add(SectionQuestionLog(it.id.toLong(), it.qid.toLong(), it.score, ""))
            }
            it.onNext(list)
            it.onComplete()
        }).applyUISchedulers()
            .subscribe(Consumer {
                // Posted with type 5 and the whole list serialized as one JSON array.
                ResultRepository.instance.postSectionQuestionLog(
                    view as SpeakingAnswerActivity,
                    sectionId,
                    5,
                    null,
                    Gson().toJson(it),
                    success = { data ->
                        EventBus.getDefault()
                            .post(SectionScoreUpdateNotify(sectionId, -1, data.sectionScore))
                        val hasNext = sectionIds?.indexOf(sectionId)
                            ?.let { it < (sectionIds?.size ?: 0) - 1 } ?: false
                        showResult(index, count, hasNext, score)
                    },
                    error = {
                        view.toast("成绩保存失败")
                        showResult(index, count, false, score)
                    })
            }, Consumer {
                view.toast("成绩保存失败")
                showResult(index, count, false, score)
            })
            .also {
                // showLoading runs right after subscribing, and the disposable is handed to the
                // view so the view can dispose of it.
                view.showLoading(false)
                view.addDisposable(it)
            }
    }

    private fun postSubjectLogs(index: Int, count: Int, logs: List<QLogBean>) {
        Observable.create(ObservableOnSubscribe<List<SubjectQuestionLog>> { emitter ->
            val list = mutableListOf<SubjectQuestionLog>()
            logs.forEach {
                list.add(SubjectQuestionLog().apply {
                    qid = it.qid
                    uniqueId = it.id.toLong()
                    // The qualified this reads the presenter's contentId, not the log's property
                    // of the same name.
                    this.contentId = this@SpeakingAnswerPresenter.contentId
                    score = it.score
                    type = 5
                })
            }
            emitter.onNext(list)
            emitter.onComplete()
        }).applyUISchedulers()
            .subscribe(Consumer { logList ->
                ResultRepository.instance.postSubjectQuestionLog(
                    view as SpeakingAnswerActivity,
                    contentId,
                    5,
                    Gson().toJson(logList),
                    success = {
                        EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, it.score))
                        showResult(it.score, count, false, -1)
                    },
                    error = {
                        view.toast("成绩保存失败")
                        showResult(index, count, false, -1)
                    })
            }, Consumer {
                // A conversion error shows the result without a toast, unlike section mode.
                showResult(index, count, false, -1)
            }).also {
                view.showLoading(false)
                view.addDisposable(it)
            }
    }

    private fun showResult(index: Int, count: Int, hasNext: Boolean, score: Int) {
        view.hideLoading()
        // With a section id the result screen is opened for a result; otherwise this screen
        // closes behind the result screen.
        if (sectionId != -1) {
            view.showFinalResult(index, count, hasNext, score)
        } else {
            view.showResult(index, count)
        }
    }

    private fun startCountdown() {
        // The countdown runs only in section mode; subject mode just hides the timer.
        if (sectionId != -1) {
            timer?.cancel()
            timer = object : CountdownTimer(totalTime * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Example: totalTime 120 and 95000 ms left give second 95, score 25, minutes 1
                    // and seconds "35", shown as "1:35".
                    val second = millisUntilFinished / 1000
                    score = totalTime - second.toInt()
                    val minutes = (second / 60).let { if (it <= 0) 0L else it }
                    val seconds = (second % 60).let {
                        when {
                            it <= 0 -> "00"
                            it < 10 -> "0$it"
                            else -> it.toString()
                        }
                    }
                    view.showTimer("$minutes:$seconds")
                    // warning sound when ten seconds remain
                    if (minutes == 0L && seconds == "10") {
                        loadSound()
                    }
                }

                override fun onFinish() {
                    // In debug mode the question is not refreshed, but score still becomes the
                    // full totalTime.
                    if (MmkvPreferences.isDebugMode.not()) {
                        view.refreshQuestion()
                    }
                    score = totalTime
                }
            }.apply {
                start()
            }
        } else {
            view.hideTimer()
        }
    }

    private fun loadSound() {
        // Needs a non-null context; the sample loads with priority 1.
        soundId = obtainSoundPool().load(context!!, R.raw.speaking_countdown, 1)
        obtainSoundPool().setOnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId && status == 0) {
                streamId = obtainSoundPool().play(soundId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    private fun obtainSoundPool(): SoundPool {
        if (soundPool == null) {
            // From Lollipop on, the pool is built with music-stream attributes; older versions use
            // the constructor form, both limited to one stream.
            soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = SoundPool.Builder()
                builder.setMaxStreams(1)
                val attrBuilder = AudioAttributes.Builder()
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                builder.setAudioAttributes(attrBuilder.build())
                builder.build()
            } else {
                SoundPool(1, AudioManager.STREAM_MUSIC, 5)
            }
        }
        return soundPool!!
    }
}
