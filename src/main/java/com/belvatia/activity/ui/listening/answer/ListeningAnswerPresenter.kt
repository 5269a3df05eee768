/*
 * Runs a timed listening quiz. It reads a section id, a list of section ids, a content id and a
 * time limit from the host activity's intent, then loads questions for either a subject content or
 * a section. When questions arrive it shows them and, for sections only, starts a countdown that
 * plays a reminder sound near the end. When the view reports answers, it turns them into
 * per-question logs matched by qid, uploads them, posts an EventBus score notification and shows
 * the result. start must run before retry or goToNext so the ids are set, and a single lazily
 * built SoundPool is shared by the lifecycle methods and the reminder.
 */
package com.belvatia.activity.ui.listening.answer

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
import com.belvatia.activity.http.repository.ListeningRepository
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.ui.base.PageView
import com.belvatia.activity.utils.CountdownTimer
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus

class ListeningAnswerPresenter(private val context: Context?, private val view: ListeningAnswerView) : ListeningAnswerPresenterContract, PageView {

    /**
     * A value of -1 means no section: the countdown is hidden and the plain result screen is used
     * instead of the home result.
     */
    private var sectionId = -1
    /**
     * Ordered section ids used by goToNext and by the has-next-section flag sent to the result
     * screen.
     */
    private var sectionIds: ArrayList<Int>? =null
    /**
     * Time limit in seconds, defaulting to 120 when the intent has no value.
     */
    private var totalTime = 120
    /**
     * Any value other than -1 sends loading and uploading down the subject path instead of the
     * section path.
     */
    private var contentId = -1

    private var timer: CountdownTimer? = null

    /**
     * Set only after a non-empty load, and dereferenced with !! when building logs, so logs can
     * only be built after questions have loaded.
     */
    private var questions: List<NewQuestionListBean.Question>? = null

    private var soundPool : SoundPool? = null
    /**
     * soundId comes from SoundPool.load and streamId from play; streamId stays 0 until the
     * reminder has played.
     */
    private var soundId = -1
    private var streamId = 0

    /**
     * Holds elapsed seconds rather than points, and is passed to the result screen as the section
     * time.
     */
    private var score = 0

    override fun start() {
        (view as? ListeningAnswerActivity)?.run {
            // If the view is not a ListeningAnswerActivity, every field keeps its default.
            sectionId = intent?.getIntExtra("sectionId", -1) ?: -1
            sectionIds =  intent?.getIntegerArrayListExtra("sectionIds")
            totalTime = intent?.getIntExtra("totalTime", 120) ?: 120
            contentId = intent?.getIntExtra("contentId", -1) ?: -1
        }

    }

    override fun stop() {
        timer?.cancel()
        // The load listener is cleared before release so a pending load cannot try to play on the
        // released pool.
        initSoundPool().setOnLoadCompleteListener(null)
        initSoundPool().release()
    }

    override fun pause() {
        timer?.pause()
        initSoundPool().autoPause()
    }

    override fun resume() {
        timer?.run {
            // The timer is resumed only when pause left it paused.
            if (paused) {
                resume()
            }
        }
        initSoundPool().autoResume()
    }

    fun finish() {
        view.finish()
    }

    override fun updateCount(position: Int, count: Int) {
        // The count is shown one-based, so position 0 of 5 displays "1/5".
        view.setIndexText("${position + 1}/${count}")
    }

    override fun setEnabledAt(position: Int, enable: Boolean) {}

    override fun goToNext() {
        val ids = sectionIds ?: return
        val index = ids.indexOf(sectionId)
        // This stops at the last section or when the current id is not in the list. For ids [7, 9,
        // 12] with sectionId 9, the next id is 12.
        if (index < 0 || index >= ids.size - 1) return
        sectionId = ids[index + 1]
        // retry still prefers the subject path when contentId is set.
        retry()
    }

    override fun retry() {
        if (contentId != -1) {
            requestQuestionsFromSubject()
        } else {
            requestQuestionsFromSection()
        }
    }

    override fun showResult(total: Int, correct: Int, duration: Int, log: List<QLogBean>) {
        timer?.cancel()
        // Stops the reminder stream if it is still playing.
        initSoundPool().stop(streamId)

        if (contentId != -1) {
            postLogAsArgs(total, correct, duration, log)
        } else {
            postSectionLogs(total, correct, duration, log)
        }

    }

    private fun showResult(total: Int, correct: Int, duration: Int, hasNextSection:Boolean, sectionTime:Int) {
        view.hideLoading()
        // A section result also shows whether another section follows and the elapsed time.
        if (sectionId != -1) {
            view.showHomeResult(total, correct, duration, hasNextSection, sectionTime)
        } else {
            view.showResult(total, correct, duration)
        }
    }

    private fun requestQuestionsFromSection() {
        view.showContentLoading()
        // The timer starts only after the questions are shown, so an empty list or an error never
        // starts a countdown.
        ListeningRepository.instance.loadSectionQuestions(view as ListeningAnswerActivity, sectionId,
                { list ->
                    if (!list.isNullOrEmpty()) {
                        this.questions = list
                        view.showQuestions(list!!)
                        view.showContent()
                        startCountdownTimer()
                    } else {
                        view.showEmpty()
                    }

                },
                {
                    view.showError()
                }
        )
    }

    private fun requestQuestionsFromSubject() {
        view.showContentLoading()
        ListeningRepository.instance.loadSubjectQuestions(view as ListeningAnswerActivity, contentId,
                { list ->
                    if (!list.isNullOrEmpty()) {
                        this.questions = list
                        view.showQuestions(list!!)
                        view.showContent()
                        startCountdownTimer()
                    } else {
                        view.showEmpty()
                    }

                },
                {
                    view.showError()
                }
        )
    }

    private fun postSectionLogs(total: Int, correct: Int, duration: Int,  log: List<QLogBean>) {
        val qlog = log
        val subscription = Observable
                .create<List<SectionQuestionLog>> {
                    // Each answer is matched to the first question with the same qid, and answers
                    // with no match are dropped. Status 1 scores 100 and any other status scores
                    // 0.
                    var logs = mutableListOf<SectionQuestionLog>()
                    qlog.forEach {
                        // The label lets return@breaking leave the inner forEach after the first
                        // match.
                        run breaking@ {
                            questions!!.forEach {question ->
                                if (question.qid == it.qid) {
                                    logs.add(SectionQuestionLog(question.id, question.qid.toLong(),  if (it.status == 1) 100 else 0, ""))
                                    return@breaking
                                }
                            }
                        }
                    }

                    it.onNext(logs)
                    it.onComplete()
                }
                .applyUISchedulers()
                .subscribe({ list ->
                    ResultRepository.instance.postSectionQuestionLog(
                            view as ListeningAnswerActivity,
                            sectionId,
                            4,
                            null,
                            Gson().toJson(list),
                            { data ->
                                EventBus.getDefault().post(SectionScoreUpdateNotify(sectionId, -1, data.sectionScore))
                                // With ids [7, 9, 12], sectionId 9 gives index 1 < 2, so true;
                                // sectionId 12 gives false; a null list gives false.
                                showResult(total, correct, duration, if(sectionIds?.indexOf(sectionId) != null)  sectionIds?.indexOf(sectionId)!!<sectionIds?.size!!-1 else false, this.score)
                            },
                            {
                                view.toast("成绩保存失败")
                                // If the upload fails, the result is still shown, with no next
                                // section.
                                showResult(total, correct,  duration, false, this.score)
                            }

                    )
                }, {
                    view.toast("成绩保存失败")
                    showResult(total, correct, duration, false, this.score)
                })
        // Loading is shown as soon as the chain is subscribed, and the private showResult hides it
        // on every path.
        view.showLoading(false)
        // Registers the subscription with the view so the view can dispose it.
        view.addDisposable(subscription)
    }

    private fun postLogAsArgs(total: Int, correct: Int,  duration: Int, log: List<QLogBean>) {
        val subscription = Observable
                .create<List<SubjectQuestionLog>> {
                    val logs = mutableListOf<SubjectQuestionLog>()
                    val qlog = log
                    // Unlike the section path, every answer becomes a log here; the unique id is
                    // set only when a question with the same qid exists.
                    qlog.forEach {
                        val log = SubjectQuestionLog()
                        log.setQid(it.qid)
                        run breaking@{
                            questions!!.forEach {question ->
                                if (question.qid == it.qid) {
                                    log.setUniqueId(question.id)
                                    return@breaking
                                }
                            }
                        }
                        log.setContentId(contentId)
                        log.setScore(if (it.status == 1) 100 else 0)
                        log.setLog("")
                        log.setType(4)
                        logs.add(log)
                    }
                    it.onNext(logs)
                    it.onComplete()
                }
                .applyUISchedulers()
                .subscribe({ list ->
                    ResultRepository.instance.postSubjectQuestionLog(
                            view as ListeningAnswerActivity,
                            contentId,
                            4,
                            Gson().toJson(list),
                            {
                                EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, it.score))
                                // On success, the score returned by the server replaces the local
                                // total.
                                showResult(it.score, correct, duration, false, -1)

                            },
                            {
                                view.toast("成绩保存失败")
                                showResult(total, correct,  duration, false, -1)
                            }
                    )
                }, {
                    // If the logs cannot be built, the local result is shown without a toast.
                    showResult(total, correct,  duration, false, -1)
                })
        view.showLoading(false)
        view.addDisposable(subscription)
    }

    private fun startCountdownTimer() {
        if (sectionId != -1) {
            timer?.cancel()
            // For example, a totalTime of 90 gives 90000 ms with one tick per second.
            val millisInFuture = totalTime.toLong() * 1000
            timer = object : CountdownTimer(millisInFuture, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    val totalSecond = millisUntilFinished / 1000
                    // With 75000 ms left, totalSecond is 75, score becomes 15, min is 1, sec is
                    // 15, and the display is "1:15".
                    score = totalTime - totalSecond.toInt()
                    val min = totalSecond / 60
                    val sec = totalSecond % 60

                    var secText = ""
                    // Seconds are zero-padded to two digits, so 0 shows as "00" and 5 as "05".
                    if (sec <= 0) {
                        secText = "00"
                    } else if (sec < 10) {
                        secText = "0$sec"
                    }  else {
                        secText = "$sec"
                    }

                    view.updateTimer("${if (min <= 0) 0L else min}:$secText")
                    // Play the reminder sound when 10 seconds remain
                    if (min == 0L && sec == 10L) {
                        loadSound()
                    }
                }

                override fun onFinish() {
                    // Debug mode skips the time-up callback, but score is still set to the full
                    // time.
                    if (!MmkvPreferences.isDebugMode) {
                        view.onTimeUp()
                    }
                    // When the countdown ends, the elapsed time is recorded as the full limit.
                    score = totalTime
                }
            }
            timer?.start()
        } else {
            view.hideTimer()
        }
    }

    private fun loadSound() {
        // Loading is asynchronous, so playback waits for the listener; the sound is loaded again
        // each time the reminder fires.
        soundId = initSoundPool().load(context, R.raw.sound_welcome, 1)
        initSoundPool().setOnLoadCompleteListener { soundPool, sampleId, status ->
            if (sampleId == soundId && status == 0) {
                streamId = initSoundPool().play(soundId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    private fun initSoundPool(): SoundPool {
        if (soundPool == null) {
            // API 21 and later use the builder, with the music stream set through audio
            // attributes; older versions use the constructor. Both allow one stream.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = SoundPool.Builder()
                builder.setMaxStreams(1)
                //AudioAttributes
                val attrBuilder = AudioAttributes.Builder()
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                builder.setAudioAttributes(attrBuilder.build())
                soundPool = builder.build()
            } else {
                soundPool = SoundPool(1, AudioManager.STREAM_MUSIC, 5)
            }
        }
        // soundPool is non-null at this point because one branch above has just assigned it.
        return soundPool!!
    }
}
