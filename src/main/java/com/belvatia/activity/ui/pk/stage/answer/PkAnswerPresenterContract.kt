/*
 * Actions the answer screen sends to its presenter: starting questions, answers, hints, pausing,
 * stopping and ending early.
 */
package com.belvatia.activity.ui.pk.stage.answer

import com.belvatia.activity.ui.base.Startable

interface PkAnswerPresenterContract : Startable {
    fun nextQuestion()
    fun recordAnswer(answer: String?, correct: Boolean)
    fun stop()
    fun onHintClick()
    fun onPause()
    fun onRoundEnd()
    fun useHintCard()
}
