/*
 * Commands the speaking screen sends its presenter: loading, lifecycle forwarding and moving to
 * the next question.
 */
package com.belvatia.activity.ui.speaking.answer

import com.belvatia.activity.ui.base.Startable

interface SpeakingAnswerPresenterApi :Startable{

    fun loadQuestions()

    fun pause()

    fun resume()

    fun stop()

    fun nextQuestion()
}
