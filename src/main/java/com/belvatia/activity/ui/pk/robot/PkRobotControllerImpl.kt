/*
 * Connects DefaultRobotPlayer to a RobotHandler so the robot's delayed results come back as
 * listener calls. The player posts messages to the handler, and handleMessage turns
 * MSG_NEXT_ANSWER into onAnswerResult and MSG_SEND_ANSWER into onRobotAnswer. release removes
 * pending messages of both kinds so no further callbacks fire.
 */
package com.belvatia.activity.ui.pk.robot

import android.os.Handler
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.belvatia.activity.data.model.PkQuestion
import com.belvatia.activity.ui.pk.robot.PkRobotControllerImpl.RobotHandler.Companion.MSG_NEXT_ANSWER
import com.belvatia.activity.ui.pk.robot.PkRobotControllerImpl.RobotHandler.Companion.MSG_SEND_ANSWER
import java.lang.ref.WeakReference

class PkRobotControllerImpl : PkRobotController<PkQuestion> {

    /**
     * Handler() binds to the Looper of the thread that constructs this controller, so callbacks
     * run on that thread.
     */
    private val handler = RobotHandler(this)
    private val player = DefaultRobotPlayer()
    private var callback: PkRobotController.PkRobotListener? = null

    override fun release() {
        handler.removeMessages(MSG_SEND_ANSWER)
        handler.removeMessages(MSG_NEXT_ANSWER)
    }

    override fun setCallback(callback: PkRobotController.PkRobotListener) {
        this.callback = callback
    }

    override fun getPlayer(): RobotPlayer<PkQuestion> = player

    override fun requestNextQuestion() {
        getPlayer().nextQuestion(handler)
    }

    override fun sendAnswer(questionTime: Int) {
        getPlayer().sendAnswer(handler, questionTime)
    }

    override fun setAnswers(answers: List<Int>) {
        getPlayer().setAnswers(answers)
    }

    override fun getElapsedTime(): Int = getPlayer().getElapsedTime()

    private fun dispatchRobotAnswer(answer: String?, answerCorrect: Boolean) {
        callback?.onRobotAnswer(answer, answerCorrect)
    }

    private fun dispatchAnswerResult(answerCorrect: Boolean) {
        callback?.onAnswerResult(answerCorrect)
    }

    /**
     * Holds the controller only weakly so that queued delayed messages don't keep it alive. Once
     * it is collected, incoming messages do nothing.
     */
    class RobotHandler(provider: PkRobotControllerImpl) : Handler() {

        companion object {
            const val TAG = "PkRobot"
            /**
             * Message codes that separate the correctness result from the sent answer.
             */
            const val MSG_NEXT_ANSWER = 1111
            const val MSG_SEND_ANSWER = 2222
        }

        private val providerRef = WeakReference(provider)

        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                MSG_NEXT_ANSWER -> {
                    // A missing or non-Boolean obj counts as false.
                    val correct = msg.obj as? Boolean
                    Log.d(TAG, "收到机器人模拟答案结果 $correct")
                    providerRef.get()?.dispatchAnswerResult(correct ?: false)
                }
                MSG_SEND_ANSWER -> {
                    val jsonStr = msg.obj as? String
                    // The player posts this when it had no current question; it is reported as no
                    // answer and wrong.
                    if (jsonStr == null) {
                        providerRef.get()?.dispatchRobotAnswer(null, false)
                        return
                    }
                    // Rebuilds the MockPair that DefaultRobotPlayer serialized with Gson.
                    val pair: RobotPlayer.MockPair = Gson().fromJson(jsonStr, RobotPlayer.MockPair::class.java)
                    Log.d(TAG, "收到机器人模拟答案 " + pair.answer + " -- " + pair.right)
                    providerRef.get()?.dispatchRobotAnswer(pair.answer, pair.right)
                }
            }
        }

    }
}
