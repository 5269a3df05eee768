/*
 * Drives a robot opponent through questions of type D and reports its chosen answers and their
 * correctness to a PkRobotListener.
 */
package com.belvatia.activity.ui.pk.robot

interface PkRobotController<D> {

    fun setCallback(callback: PkRobotListener)

    fun getPlayer(): RobotPlayer<D>

    fun requestNextQuestion()

    fun sendAnswer(questionTime: Int)

    fun setAnswers(answers: List<Int>)

    fun getElapsedTime(): Int

    fun release()

    interface PkRobotListener {
        fun onRobotAnswer(answer: String?, answerCorrect: Boolean)

        fun onAnswerResult(answerCorrect: Boolean)
    }
}
