/*
 * Plays one robot opponent through a question list, with timed results posted on a Handler.
 * nextQuestion moves to the next question, asks AnswerGenerator for correctness and posts
 * MSG_NEXT_ANSWER after that question's mockTime. sendAnswer reads the same current question and
 * correctness and posts MSG_SEND_ANSWER with the chosen option as JSON, so it must follow
 * nextQuestion.
 */
package com.belvatia.activity.ui.pk.robot

import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.ui.pk.robot.PkRobotControllerImpl.RobotHandler.Companion.MSG_NEXT_ANSWER
import com.belvatia.activity.ui.pk.robot.PkRobotControllerImpl.RobotHandler.Companion.MSG_SEND_ANSWER
import com.belvatia.activity.ui.pk.robot.PkRobotControllerImpl.RobotHandler.Companion.TAG

class DefaultRobotPlayer : RobotPlayer<PkQuestion> {

    private var questions: List<PkQuestion>? = null
    /**
     * Starts at -1 so that the first nextQuestion lands on index 0.
     */
    private var questionIndex: Int = -1
    private var currentQuestion: PkQuestion? = null
    private var elapsedTime = 0
    private var correct = false
    private var answerGenerator = AnswerGenerator()

    override fun setQuestions(questions: List<PkQuestion>, qTotalTime: Int) {
        this.questions = questions
        this.elapsedTime = 0
    }

    override fun setAnswers(answers: List<Int>) {
        answerGenerator.setAnswers(answers)
    }

    override fun nextQuestion(handler: Handler): PkQuestion? {
        questions?.let {
            questionIndex++
            val total = it.size - 1
            if (questionIndex in 0..total) {
                val startTime = System.currentTimeMillis()
                currentQuestion = it[questionIndex]
                Log.d(TAG, "找到下一题")
                val message = handler.obtainMessage(MSG_NEXT_ANSWER)
                correct = answerGenerator.shouldAnswerCorrectly(questionIndex)
                message.obj = correct
                // The time spent choosing is subtracted so the message fires mockTime seconds
                // after this call began.
                val spendTime = System.currentTimeMillis() - startTime
                handler.sendMessageDelayed(message, ((currentQuestion?.mockTime?:0) *1000L - spendTime))
                return currentQuestion
            }
        }
        // Past the end, or with no questions set, a false result is still posted after the last
        // question's mockTime, or at once if there was none.
        Log.d(TAG, "未找到下一题")
        val message = handler.obtainMessage(MSG_NEXT_ANSWER)
        message.obj = false
        handler.sendMessageDelayed(message, (currentQuestion?.mockTime?:0) *1000L)
        return null
    }

    override fun sendAnswer(handler: Handler, questionTime: Int) {
        currentQuestion?.let {
            val startTime = System.currentTimeMillis()
            elapsedTime += it.mockTime
            var list = if (correct) {
                RobotPlayer.MockPair(it.answer, true)
            } else {
                RobotPlayer.MockPair(it.getRandomWrongOption(), false)
            }
            val message = handler.obtainMessage(MSG_SEND_ANSWER)
            message.obj = Gson().toJson(list)
            // Example: mockTime 8 with questionTime 5 delays the answer by 3000 ms minus the time
            // spent here. A mockTime at or below questionTime sends it at once.
            val delayTime = if (it.mockTime > questionTime) (it.mockTime - questionTime) else 0
            val spendTime = System.currentTimeMillis() - startTime
            handler.sendMessageDelayed(message, delayTime*1000 - spendTime)
            Log.d(TAG, "延迟" + (delayTime * 1000 - spendTime) + "ms 后发送答案 " + message.obj)
            return
        }
        // This message carries no obj, and RobotHandler reports that as a null, wrong answer.
        val message = handler.obtainMessage(MSG_SEND_ANSWER)
        handler.sendMessage(message)
        Log.d(TAG, "立即发送答案 ${message.obj}")
    }

    override fun getElapsedTime(): Int = elapsedTime
}
