/*
 * Runs one PK round of at most five timed questions against a robot opponent and uploads the
 * outcome. start() reads the fragment arguments, fills the view, wires up the robot controller and
 * builds the countdown. nextQuestion() then shows each question and restarts the timer.
 * recordAnswer(), or the timer's finish, logs the answer and lets the robot answer.
 * uploadRecords() compares the shared counts and times with the robot's to pick the result.
 * start() must run before nextQuestion(), and nextQuestion() before any recordAnswer(), since the
 * timer and currentQuestion are only set there.
 */
package com.belvatia.activity.ui.pk.stage.answer

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.PkStatusNotify
import com.belvatia.activity.data.model.PkOpponentInfoBean
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.http.repository.PkRepository
import com.belvatia.activity.ui.pk.robot.PkRobotController
import com.belvatia.activity.ui.pk.robot.PkRobotControllerImpl
import com.belvatia.activity.utils.CountdownTimer
import com.belvatia.activity.utils.OperatorSoundUtils
import org.greenrobot.eventbus.EventBus
import kotlin.math.min

class PkAnswerPresenter(context: Context?, private val view: PkAnswerView) :
    PkAnswerPresenterContract {

    private var correctCount = 0
    private var wrongCount = 0
    private var countDownTimer: CountdownTimer? = null
    private var opponentInfo: PkOpponentInfoBean.Data? = null
    private var questions: List<PkQuestion>? = null
    private var currentQuestion: PkQuestion? = null
    private var questionIndex = 0
    private var bookId: Int = 0
    /**
     * Seconds spent on the current question, taken from countdown ticks and sent to the robot when
     * the user answers; e.g. a 15-second limit with 11 seconds left gives 4.
     */
    private var robotLevel = 0//机器人逐步开始做题
    /**
     * Sum of the per-question seconds, each capped at limitSeconds; it breaks ties against the
     * robot's elapsed time.
     */
    private var totalUseTime = 0 // 用户做题总共用时
    private var questionStartTime = 0L // 每道题开始做的时候的时间戳
    private var robotCorrectCount = 0//机器人答题正确数
    private var hintCardCount = 0//提示卡数量
    /**
     * One entry per question the user answered, 1 for correct and 0 for wrong; a timeout counts as
     * 0.
     */
    private val answerResults: MutableList<Int> = mutableListOf()
    /**
     * Filled the same way by the robot callback, 1 or 0 per robot answer.
     */
    private val robotResults: MutableList<Int> = mutableListOf()
    private val robotManager: PkRobotController<PkQuestion> = PkRobotControllerImpl()
    /**
     * Per-question records, uploaded as JSON; onRoundEnd pads the list so every question has an
     * entry.
     */
    private val logs = mutableListOf<PkLog>()
    private var limitSeconds = 15
    /**
     * Cleared once the user answers or uses a hint card, and set again by nextQuestion;
     * onHintClick refuses hints while it is false.
     */
    private var canAnswer = true
    /**
     * Set true when a question is shown and false after recordAnswer, so a countdown that finishes
     * after the user answered does not record a second, wrong answer.
     */
    private var autoSubmit = true        // 倒计时结束时是否自动提交
    /**
     * Cleared by onPause; while it is false, the robot callbacks drop their results.
     */
    private var active = true

    override fun onHintClick() {
        // A hint is refused once the current question is answered or a hint was already used on
        // it.
        if (!canAnswer) {
            view.toast("当前题目不可用哦～")
            return
        }
        if (hintCardCount <= 0) {
            view.showNoHintCardTip()
        } else {
            view.showHintCardDialog(hintCardCount)
        }
    }

    override fun onPause() {
        countDownTimer?.pause()
        active = false
    }

    /**
     * Ends the round early by adding a zero-score, zero-time log for each question not yet logged,
     * then uploads the round as interrupted.
     */
    override fun onRoundEnd() {
        //补齐未作答题目的记录
        val questionCount = questions?.size ?: 0
        // For example, five questions with two logs get padded entries for indices 2, 3 and 4.
        if (logs.size < questionCount) {
            for (i in logs.size until questionCount) {
                val qid = questions!![i].qid
                val uniqueId = questions!![i].uniqueId
                val log = PkLog(useTime = 0, log = "", score = 0, qid = qid, uniqueId = uniqueId)
                logs.add(log)
            }
        }
        // An interrupted upload always reports result 0 and closes the view once the request
        // returns, whether it succeeded or failed.
        uploadRecords(true)
    }

    override fun useHintCard() {
        view.showLoading()
        // The view must be a PkAnswerFragment, or the cast throws. On success the current question
        // is locked and one card is spent. On failure only a toast is shown and the count is
        // unchanged.
        PkRepository.getInstance().observeAuthenticatedAction(view as PkAnswerFragment, {
            view.hideLoading()
            canAnswer = false
            hintCardCount--
            view.onHintCardUsed()
            view.updateHintCardCount(hintCardCount)
        }, {
            view.toast("使用提示卡失败")
            view.hideLoading()
        })
    }

    /**
     * Missing arguments fall back to 15 seconds, no questions and bookId 0. The countdown is only
     * built here; it first runs when nextQuestion calls startFrom.
     */
    override fun start() {
        val args = (view as PkAnswerFragment).arguments
        limitSeconds = args?.getInt("limitTime", 15) ?: 15
        questions = args?.getParcelableArrayList("questions")
        opponentInfo = args?.getParcelable("opponent")
        bookId = args?.getInt("bookId", 0) ?: 0
        view.setSelfPortrait(AppLike.instance.avatar ?: "")
        view.setSelfNickname(AppLike.instance.userName ?: "")
        view.setSelfGrade(GradeUtils.getGradeName(AppLike.instance.grade) ?: "未知")
        view.updateCountdown(limitSeconds)
        // Opponent details are shown only when the argument is present; the location joins
        // province and city with a space.
        opponentInfo?.apply {
            view.setOpponentPortrait(portrait)
            view.setOpponentNickname(nickname)
            view.setOpponentLocation("$province $city")
        }
        view.showAnswerResults(answerResults)
        view.showRobotResults(robotResults)
        view.updateHintCardCount(hintCardCount)
        //开始准备机器人
        robotManager.setAnswers(answerResults)
        robotManager.setCallback(object : PkRobotController.PkRobotListener {
            override fun onAnswerResult(correct: Boolean) {
                // Robot results that arrive after onPause are dropped.
                if (!active) return
                robotResults.add(if (correct) 1 else 0)
                view.addRobotResult()
            }

            override fun onRobotAnswer(answer: String?, correct: Boolean) {
                if (!active) return
                Log.d("PkRobot", "机器人答案展示 $answer -- $correct")
                refreshRobotAnswer(answer, correct)
            }

        })
        // 设置机器人题目
        questions?.let {
            robotManager.getPlayer().setQuestions(it, limitSeconds)
        }
        countDownTimer = object : CountdownTimer(limitSeconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // For example, 12600 ms left shows 12 seconds and, with a 15-second limit, sets
                // robotLevel to 3.
                val leftSeconds = (millisUntilFinished / 1000).toInt()
                robotLevel = limitSeconds - leftSeconds
                view.updateCountdown(leftSeconds)
            }

            override fun onFinish() {
                Log.d("PkRobot", "stop onFinish")
                autoSubmit()
            }
        }
        // 获取提示卡数量
        requestHintCards()
    }

    /**
     * Cancels the countdown and releases the robot controller.
     */
    override fun stop() {
        countDownTimer?.cancel()
        robotManager.release()
    }

    override fun nextQuestion() {
        // Indices 0 to 4 are served, so the sixth call uploads a normal, non-interrupted result.
        // With fewer than five questions, calls past the last one do nothing.
        if (questionIndex > 4) {
            uploadRecords(false)
            return
        }
        (questions ?: return).apply {
            if (questionIndex < size) {
                robotLevel = 0
                canAnswer = true
                Log.d("PkRobot", "stop timer")
                // Cancelling before restarting keeps the previous question's finish from firing
                // into this one.
                countDownTimer?.cancel()
                // The extra time means a tick shortly after the start still truncates to the full
                // limit, e.g. 15050 ms left shows 15.
                countDownTimer?.startFrom(limitSeconds * 1000L + 100L)        // 起始时间多加100毫秒
                currentQuestion = this[questionIndex]
                questionIndex++
                view.showQuestion(currentQuestion!!)
                // Start time for this question's useTime in recordAnswer.
                questionStartTime = System.currentTimeMillis()
                autoSubmit = true
                // Moves the robot on to the same question.
                robotManager.requestNextQuestion()
            }
        }
    }

    /**
     * Called by the view when the user picks an answer, and by autoSubmit with a null, wrong
     * answer on timeout; needs currentQuestion set by nextQuestion.
     */
    override fun recordAnswer(answer: String?, correct: Boolean) {
        canAnswer = false
        //首先播放声音，然后记录下信息
        if (correct) {
            correctCount++
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.correctSoundId)
        } else {
            wrongCount++
            OperatorSoundUtils.instance.playSound(OperatorSoundUtils.wrongSoundId)
        }
        // 记录用时
        var currentUseTime = ((System.currentTimeMillis() - questionStartTime) / 1000).toInt()
        // Caps one question's time at the limit, e.g. 17 seconds measured against a 15-second
        // limit records 15.
        currentUseTime = min(currentUseTime, limitSeconds)
        totalUseTime += currentUseTime
        answerResults.add(if (correct) 1 else 0)
        view.showAnswerFeedback()
        // 更新当前状态
        val score = if (correct) 100 else 0
        val log = PkLog(
            useTime = currentUseTime,
            log = "",
            score = score,
            qid = currentQuestion!!.qid,
            uniqueId = currentQuestion!!.uniqueId
        )
        logs.add(log)
        Log.d("PkRobot", "准备机器人模拟做题")
        // The robot answers now, given how many seconds the user took on this question.
        robotManager.sendAnswer(robotLevel)
        // Stops a later countdown finish from submitting again for this question.
        autoSubmit = false
    }

    /**
     * Counts the robot's correct answers for the final comparison and shows its pick.
     */
    fun refreshRobotAnswer(answer: String?, correct: Boolean) {
        if (correct) {
            robotCorrectCount++
        }
        //展示内容
        Log.d("PkRobot", "刷新机器人答案")
        view.showRobotAnswer(answer, correct)
    }

    // 上传答题记录并展示对战结果
    private fun uploadRecords(interrupted: Boolean) {
        view.showLoading(false)
        val opponentUseTime = robotManager.getElapsedTime()
        // 1 is a win and 0 a loss. Interrupted rounds lose; otherwise more correct answers win,
        // and a tie goes to the user if their total time is not longer. E.g. both with 3 correct,
        // 40 against 45 gives 1.
        val result =
            if (interrupted) 0 else if (correctCount > robotCorrectCount) 1 else if (correctCount < robotCorrectCount) 0 else if (totalUseTime <= opponentUseTime) 1 else 0
        PkRepository.getInstance().uploadPkRecord(
            view as PkAnswerFragment, bookId, result, opponentInfo?.opponentId ?: 0L,
            robotCorrectCount, opponentUseTime, Gson().toJson(logs), {
                // The posted status carries whether this round counted as a win.
                EventBus.getDefault().post(PkStatusNotify(result == 1))
                view.showRecordResult(
                    correctCount,
                    wrongCount,
                    robotCorrectCount,
                    totalUseTime,
                    opponentUseTime,
                    it
                )
                view.hideLoading()
                if (interrupted) {
                    view.finish()
                }
            }, {
                // On failure the result screen still shows the counts, with result -1, and the
                // error message is toasted.
                view.showRecordResult(
                    correctCount,
                    wrongCount,
                    robotCorrectCount,
                    totalUseTime,
                    opponentUseTime,
                    result = -1
                )
                view.hideLoading()
                view.toast(it.message)
                if (interrupted) {
                    view.finish()
                }
            })
    }

    /**
     * Loads the available hint card count; failures are ignored, which leaves the count at 0.
     */
    private fun requestHintCards() {
        PkRepository.getInstance().observeHintCardTip(view as PkAnswerFragment, {
            hintCardCount = it.available
            view.updateHintCardCount(hintCardCount)
        }, {})
    }

    /**
     * Runs when the countdown finishes. If the user has not answered, it shows time up, records a
     * null wrong answer and asks the fragment to schedule the next question.
     */
    private fun autoSubmit() {
        if (!autoSubmit) {
            Log.d("PkRobot", "倒计时到  但是不自动提交")
            return
        }
        view.showTimeUp()
        Log.d("PkRobot", "倒计时到  自动提交")
        recordAnswer(null, false)
        (view as PkAnswerFragment).scheduleNextQuestion()
    }


    @Keep
    data class PkLog(
        @SerializedName("using_time")
        var useTime: Int,
        var log: String,
        var score: Int,
        var qid: Long,
        @SerializedName("question_unique_id")
        var uniqueId: Long
    )

}
