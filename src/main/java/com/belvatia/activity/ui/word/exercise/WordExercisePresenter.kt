/*
 * Runs a word exercise session behind WordExerciseView. start() reads words, unit id and content
 * id from the hosting activity's intent and starts a countdown sized by the words. displayWords
 * hands the words to the view, and submitResults stops the clock and uploads the result. Uploads
 * go to topic logs when contentId is set, else to section logs when unitId is set; otherwise the
 * view just closes. Each upload path finishes the view on both success and failure, posting
 * EventBus notifications on success. One lazily built SoundPool is shared by pause, resume, stop
 * and the ten-second ending sound.
 */
package com.belvatia.activity.ui.word.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.google.gson.Gson
import com.belvatia.activity.R
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.event.WordStarNotifyBean
import com.belvatia.activity.data.event.WordUnitNotifyBean
import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SectionQuestionLog
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.utils.CountdownTimer
import org.greenrobot.eventbus.EventBus

class WordExercisePresenter(private val context: Context?, private val view: WordExerciseView)
    : ExercisePresenter {

    companion object {
        /**
         * Countdown length used when the word list is empty: 120 seconds.
         */
        private const val DEFAULT_TOTAL_SECONDS = 60 * 2
    }

    private var timer: CountdownTimer? = null
    private var soundPool: SoundPool? = null

    /**
     * -1 means the extra was absent; together with unitId it selects the timer and upload path.
     */
    private var contentId = -1
    private var unitId = -1L
    private var words: List<CourseWordBean.Word> = ArrayList()
    private var totalSeconds = DEFAULT_TOTAL_SECONDS

    /**
     * Sample id of the latest load; the load-complete listener plays only this sample.
     */
    private var soundId = -1
    /**
     * Stream of the playing ending sound, stopped by stop and submitResults; 0 until something
     * plays.
     */
    private var streamId = 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 111 is handled: OK with a word list shows those words again, CANCELED
        // closes the view, and any other outcome is ignored.
        when (requestCode) {
            111 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        (data?.getParcelableArrayListExtra<CourseWordBean.Word>("words"))?.let {
                            view.showExercise(it, unitId, contentId)
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        view.finish()
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun pause() {
        timer?.pause()
        // obtainSoundPool creates the pool if none exists, so pausing can build one.
        obtainSoundPool().autoPause()
    }

    override fun resume() {
        timer?.resume()
        obtainSoundPool().autoResume()
    }

    override fun start() {
        (view as? WordExerciseActivity)?.run {
            // Extras are read only when the view is a WordExerciseActivity; otherwise the defaults
            // stay.
            contentId = intent?.getIntExtra("contentId", -1) ?: -1
            intent?.getIntExtra("totalWords", 0)
            unitId = intent?.getLongExtra("unitId", -1L) ?: -1L
            words = intent?.getParcelableArrayListExtra("words") ?: ArrayList()
        }
        // Started after the extras are read, because its length depends on unitId and words.
        startTimer()
    }

    override fun stop() {
        timer?.cancel()
        obtainSoundPool().setOnLoadCompleteListener(null)
        obtainSoundPool().stop(streamId)
        // The listener is cleared first so no play call runs after release.
        obtainSoundPool().release()
    }

    private fun startTimer() {
        // Only unit sessions are timed; other sessions hide the timer.
        if (unitId!=-1L) {
            // Each word is timed like the first word, in seconds: a time of 15 with 8 words gives
            // 120 seconds.
            totalSeconds = if (words.size>0) words[0].time * words.size else DEFAULT_TOTAL_SECONDS
            timer?.cancel()
            timer = object: CountdownTimer(1000L * totalSeconds, 1000L) {

                override fun onTick(millisUntilFinished: Long) {
                    // Formats m:ss: 75000 ms gives "1:15", 5000 ms gives "0:05", and 60000 ms
                    // gives "1:00".
                    val timeText = (millisUntilFinished / 1000).let {
                        val minutes = it / 60
                        val seconds = it % 60
                        "${if (minutes>0L) minutes else 0L}:${if (seconds>0L) if (seconds<10) "0$seconds" else seconds.toString() else "00"}"
                    }
                    view.showTime(timeText)
                    // True for ticks with 10000 to 10999 ms left, so the sound loads about once,
                    // at ten seconds left.
                    val minutes = millisUntilFinished / (1000 * 60)
                    val seconds = millisUntilFinished % (1000 * 60) / 1000
                    // play the ending sound when ten seconds are left
                    if (minutes == 0L && seconds == 10L) loadSound()
                }

                override fun onFinish() {
                    // The activity forwards this to the fragment, which ends the exercise.
                    view.onTimeUp()
                }
            }
            timer?.start()
        } else {
            view.hideTimer()
        }
    }

    private fun postSectionLogs(score: Int, logs: List<QLogBean>) {
        // Only the first word is logged. The loop keeps the last record whose qid matches it; with
        // no match, qid 0 and an empty log text are sent.
        if (!words.isNullOrEmpty() && logs.isNotEmpty()) {
            var questionLog: QLogBean? = null
            for (record in logs) {
                if (record.qid == words[0].qid) {
                    questionLog = record
                }
            }
            val postLogs = arrayListOf(SectionQuestionLog(
                    words[0].id.toLong(),
                    (questionLog?.qid ?: 0).toLong(),
                    score,
                    questionLog?.toString() ?: ""))
            // Loading shows while posting, and both callbacks hide it before finishing.
            view.showLoading(false)
            ResultRepository.instance.postSectionQuestionLog(
                    view as WordExerciseActivity,
                    unitId.toInt(),
                    3,
                    null,
                    Gson().toJson(postLogs),
                    {
                        view.hideLoading()
                        // Success updates the unit's section score and the first word's star level
                        // from the returned score.
                        EventBus.getDefault().post(WordUnitNotifyBean(unitId, it.sectionScore))
                        // The word's kept score lights its stars on the learn page it came from.
                        EventBus.getDefault().post(WordStarNotifyBean(words[0].qid.toLong(), ScoreCalculator.getScoreLevel(it.score)))
                        view.finish()
                    },
                    {
                        view.hideLoading()
                        view.toast("学习记录上传失败")
                        view.finish()
                    }
            )
        } else {
            // Nothing to upload, so the screen simply closes.
            view.finish()
        }
    }

    private fun loadSound() {
        // Each call loads the sample again. The listener plays once at full volume, with no loop
        // and normal rate, and only when status is 0 and the loaded sample is the latest one.
        soundId = obtainSoundPool().load(context, R.raw.ending_sound, 1)
        obtainSoundPool().setOnLoadCompleteListener { _, sampleId, status ->
            if (sampleId == soundId && status == 0) streamId = obtainSoundPool().play(
                    soundId,
                    1f,
                    1f,
                    0,
                    0,
                    1f
            )
        }
    }

    override fun displayWords() {
        view.showExercise(words, unitId, contentId)
    }

    override fun submitResults(score: Int, logs: List<QLogBean>) {
        // The clock and ending sound stop before uploading, so time-up cannot fire during the
        // upload.
        timer?.cancel()
        obtainSoundPool().stop(streamId)
        // A topic session takes precedence over a unit session when both ids are set.
        if (contentId != -1)
            postSubjectLogs(score, logs)
        else if (unitId != -1L)
            postSectionLogs(score, logs)
        else
            view.finish()
    }

    private fun postSubjectLogs(score: Int, logs: List<QLogBean>) {
        if (!words.isNullOrEmpty() && logs.isNotEmpty()) {
            var questionLog: QLogBean? = null
            for (record in logs) {
                if (record.qid == words[0].qid) {
                    questionLog = record
                }
            }
            // Same first-word log selection as the section path, posted with this session's
            // content id.
            val postLogs = arrayListOf(SubjectQuestionLog().apply {
                qid = questionLog?.qid ?: 0
                uniqueId = words[0].id.toLong()
                contentId = this@WordExercisePresenter.contentId
                this.score = score
                type = 3
                log = questionLog?.toString()
            })
            ResultRepository.instance.postSubjectQuestionLog(
                    view as WordExerciseActivity,
                    contentId,
                    3,
                    Gson().toJson(postLogs),
                    {
                        // The returned score is passed on only when it is 100, otherwise -1,
                        // together with the subtitle.
                        EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, if (it.score == 100) it.score else -1,it.subTitle))
                        view.finish()
                    },
                    {
                        view.toast("成绩保存失败")
                        view.finish()
                    }
            )
        } else {
            view.finish()
        }
    }

    /**
     * Built once and cached: one stream on the music stream, via Builder on Lollipop and later,
     * otherwise via the legacy constructor.
     */
    private fun obtainSoundPool() = if (soundPool != null) soundPool!! else run {
        val soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder().run {
                setMaxStreams(1)
                val audioAttributes = AudioAttributes.Builder().run {
                    setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    build()
                }
                setAudioAttributes(audioAttributes)
                build()
            }
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 5)
        }
        this.soundPool = soundPool
        soundPool
    }
}
