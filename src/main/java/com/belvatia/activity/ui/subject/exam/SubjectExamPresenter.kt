/*
 * Runs one exam session screen: start() reads the session settings from the activity's intent,
 * starts the optional countdown and asks the repository for the questions, from which a parallel
 * list of answer logs is built. Page changes and nextQuestion() keep currentIndex in step with the
 * view until the last question offers submission. submitLogs() turns each log into an upload
 * record, posts them all, broadcasts the returned score and then fetches the exam status to open
 * the result screen. start() must run first, since every later call relies on the contentId, mode
 * and index it stores.
 */
package com.belvatia.activity.ui.subject.exam

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

import com.google.gson.Gson
import com.belvatia.activity.R
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.Main
import com.belvatia.activity.data.event.SubjectContentScoreUpdateNotify
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.SubjectQuestionLog
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.http.repository.SubjectRepository
import com.belvatia.activity.http.repository.WrongNoteRepository
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.result.subjectexam.SubjectExamResultActivity
import com.belvatia.activity.utils.CountdownTimer

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class SubjectExamPresenter(private val context: Context?, private val view: SubjectExamView) : SubjectExamContract {

    /**
     * Zero-based page index; the view is always shown this plus one.
     */
    private var currentIndex = 0
    /**
     * Starts as the intent's count and is replaced by the real list size once questions arrive.
     */
    private var questionCount = 0
    /**
     * 0 builds fresh logs and asks before quitting; any other value reuses saved logs and closes
     * without asking.
     */
    private var mode: Int = 0
    private var questions: List<NewQuestionListBean.Question>? = null

    private var timer: CountdownTimer? = null

    private var soundPool: SoundPool? = null
    private var soundId = -1

    private var contentId = -1

    /**
     * Seconds allowed; -1 means no countdown at all.
     */
    private var timeLimit = -1

    /**
     * 2 selects the subject-two layout; the value is also handed on to the result screen.
     */
    private var subject = 1

    companion object

    /**
     * Holds one entry per question, in list order, so index i here matches questions[i].
     */
    private val qLogs = mutableListOf<QLogBean>()

    override fun start() {
        val activity = view as SubjectExamActivity
        contentId = activity.intent.getIntExtra("contentId", -1)
        timeLimit = activity.intent.getIntExtra("time", -1)
        questionCount = activity.intent.getIntExtra("count", 0)
        mode = activity.intent.getIntExtra("mode", 0)
        currentIndex = activity.intent.getIntExtra("initIndex", 0)
        subject = activity.intent.getIntExtra("subject", 1)
        view.updateProgress(currentIndex.plus(1), questionCount)
        startTimer()
        if(subject == 2){
            view.setupSubjectTwoUi()
        } else {
            view.setupDefaultSubjectUi()
        }
        requestQuestions()
    }

    override fun onBackPressed() {
        if(mode == 0){
            view.showQuitDialog()
        } else {
            view.finish()
        }
    }

    /**
     * Clearing the listener first stops a sample that is still loading from starting to play after
     * release.
     */
    override fun stop() {

        getOrCreateSoundPool().setOnLoadCompleteListener(null)
        getOrCreateSoundPool().stop(soundId)
        getOrCreateSoundPool().release()
    }

    override fun onPageSelected(index: Int) {
        currentIndex = index
        view.updateProgress(currentIndex.plus(1), questionCount)
        // Only the final index switches the button to its submit text, matching the submit branch
        // in nextQuestion().
        if(currentIndex == questionCount - 1){
            view.setNextButtonText("提交")
        } else {
            view.setNextButtonText("下一题")
        }
    }

    override fun submitLogs() {
        // Builds the upload records inside an Observable so that failures reach the error
        // callback, and the subscription is handed to the view for disposal.
        val disposable = Observable.create<List<SubjectQuestionLog>> {
            val data = mutableListOf<SubjectQuestionLog>()
            val gson = Gson()
            (0 until qLogs.size).forEach { index ->
                val qLog = qLogs[index]
                val logData = SubjectQuestionLog().also {
                    it.contentId = contentId
                    it.log = gson.toJson(qLog)
                    it.qid = qLog.qid
                    // Pairs by position with qLogs; if questions was never set, uniqueId stays
                    // null.
                    it.uniqueId = questions?.get(index)?.id
                    // Status 1 scores 100; every other status scores 0.
                    it.score = if(qLog.status == 1) 100 else 0
                    it.type = 7
                }
                data.add(logData)
            }
            it.onNext(data)
            it.onComplete()
        }.applyUISchedulers()
                .subscribe(
                        { logs ->
                            ResultRepository.instance.postSubjectQuestionLog(view as SubjectExamActivity, contentId, 7, Gson().toJson(logs), { data ->
                                EventBus.getDefault().post(SubjectContentScoreUpdateNotify(contentId, data.score))
                                // The result screen only opens after the score upload succeeds,
                                // because requestResult() is called from here.
                                requestResult()
                            }, {
                                view.hideSubmitLoading()
                                view.toast("上传成绩报告失败...")
                            })
                        },
                        {
                            view.hideSubmitLoading()
                            view.toast("生成成绩报告失败...")
                        }
                )
        // Loading is shown after subscribing; both failure paths above hide it again.
        view.showSubmitLoading()
        view.addDisposable(disposable)
    }

    override fun pause() {
        timer?.pause()
    }

    override fun resume() {
        timer?.resume()
    }

    /**
     * Only status 2 counts as wrong, so an empty log list or unanswered items still give true.
     */
    override fun isAllCorrect(): Boolean {
        qLogs.forEach {
            if(it.status == 2){
                return false
            }
        }
        return true
    }

    override fun requestQuestions(){
        // Without a content id from the intent there is nothing to fetch.
        if(contentId == -1){
            view.showError()
            return
        }
        view.showContentLoading()
        SubjectRepository.getInstance().getLatestQuestionListNew(view as SubjectExamActivity, contentId, Consumer {
            // The first callback rebuilds the logs from scratch, so a repeated request cannot
            // leave duplicates.
            qLogs.clear()
            it.data.list.forEach {  question ->
                val qLog = if(mode == 0){
                    QLogBean(qid = question.qid, id = question.id.toInt())
                } else {
                    // Outside mode 0 a saved log from the server is kept, falling back to a blank
                    // one when it is null.
                    question.qlog ?: QLogBean(qid = question.qid, id = question.id.toInt())
                }
                qLogs.add(qLog)
            }
            questionCount = it.data.list.size
        }, {
            val questions = it.data.list
            if(!questions.isNullOrEmpty()){
                this@SubjectExamPresenter.questions = questions
                // Receives qLogs built by the first callback; mode 1 passes 2 to the view, any
                // other mode passes 1.
                view.showQuestions(questions, qLogs, currentIndex, if(mode == 1) 2 else 1)
            } else {
                view.showEmpty()
            }
        }, {
            view.showError()
        })
    }

    override fun nextQuestion() {
        if(currentIndex == questionCount - 1){
           view.showSubmitDialog()
        } else {
            // The pre-increment moves the index before the view is asked to show that page.
            view.showQuestion(++currentIndex)
        }
    }

    override fun onClickCollect(index: Int) {
        val questions = this.questions
        // Ignores indexes past the loaded list and calls made before questions arrive.
        if(questions == null || index >= questions.size){
            return
        }
        val question = questions[index]
        if(question.collected){
            (view as BaseActivity).Main().launch {
                val result = WrongNoteRepository.instance.removeCollectQuestion(question.qid, question.questionType, true)
                if(result.isSuccess()){
                    result.value?.let {
                        question.collected = false
                        view.onCollectRemoved()
                        view.hideLoading()
                    }
                }
                // Runs whether removal succeeded or not.
                view.hideLoading()
            }
        } else {
            view.showLoading()
            WrongNoteRepository.instance.collectQuestion(view as BaseActivity, question.qid, question.questionType, question.recordType, question.id, {
                question.collected = true
                view.onCollectChanged()
                view.hideLoading()
                view.showCollectSuccess()
            }, {
                view.hideLoading()
            })
        }
    }

    /**
     * Creates the pool lazily and keeps it, so all sound calls share one instance limited to one
     * stream.
     */
    private fun getOrCreateSoundPool(): SoundPool {
        if(this.soundPool == null){
            val soundPool =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val builder = SoundPool.Builder()
                builder.setMaxStreams(1)  //设置允许同时播放的流的最大值
                val attrBuilder = AudioAttributes.Builder()
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC)
                builder.setAudioAttributes(attrBuilder.build())
                builder.build()
            } else {
                // Older platforms use the constructor form with the same single stream and music
                // stream type.
                SoundPool(1, AudioManager.STREAM_MUSIC, 5)
            }
            this.soundPool = soundPool
        }
        return soundPool!!
    }

    private fun loadSound() {
        soundId = getOrCreateSoundPool().load(context, R.raw.timelaps, 1)
        // Status 0 means the sample loaded successfully; the id check ignores any other sample
        // finishing.
        getOrCreateSoundPool().setOnLoadCompleteListener { soundPool, sampleId, status ->
            if(sampleId == soundId && status == 0){
                getOrCreateSoundPool().play(soundId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    private fun requestResult(){
        SubjectRepository.getInstance().getExamStatus(view as SubjectExamActivity, contentId, {
            view.hideSubmitLoading()
            // The result screen receives the exam status returned here, and this screen then
            // closes.
            SubjectExamResultActivity.start(context, contentId, it, subject)
            view.finish()
        }, {
            view.hideSubmitLoading()
            view.toast("生成成绩报告失败...")
        })
    }

    private fun startTimer(){
        // With no limit, the countdown view is hidden and pause() and resume() do nothing.
        if(timeLimit != -1){
            timer?.cancel()
            timer = object : CountdownTimer(timeLimit * 1000L, 1000L){
                override fun onTick(millisUntilFinished: Long) {
                    // For 75 seconds left, totalSeconds is 75, so m is 1 and s is "15", shown as
                    // "1:15".
                    val totalSeconds = millisUntilFinished/1000
                    val m = totalSeconds/60
                    // Pads to two digits, so 5 becomes "05"; zero is caught by the first branch as
                    // "00".
                    val s = (totalSeconds % 60).let {
                        when {
                            it <= 0L -> "00"
                            it in 0..9 -> "0$it"
                            else -> "$it"
                        }
                    }
                    view.updateCountdown("${if(m >= 0) m else 0}:$s")
                    // Ten seconds left: play the warning sound
                    if (m == 0L && s == "10") {
                        loadSound()
                    }
                }

                override fun onFinish() {
                    // The view decides what happens when time runs out; the presenter does not
                    // submit by itself.
                    view.onTimeUp()
                }
            }
            timer?.start()
        } else {
            view.hideCountdown()
        }
    }
}
