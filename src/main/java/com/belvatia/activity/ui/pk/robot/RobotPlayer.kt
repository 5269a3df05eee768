/*
 * Contract for a robot player over questions of type D. MockPair is the answer and its
 * correctness, sent as JSON through the Handler.
 */
package com.belvatia.activity.ui.pk.robot

import android.os.Handler

interface RobotPlayer<D> {

    fun setQuestions(questions: List<D>, qTotalTime: Int)

    fun setAnswers(answers: List<Int>)

    fun nextQuestion(handler: Handler): D?

    fun sendAnswer(handler: Handler, questionTime: Int)

    fun getElapsedTime(): Int

    /**
     * Marker interface with no members.
     */
    interface AnswerStrategy

    data class MockPair(var answer: String?, var right: Boolean)
}
