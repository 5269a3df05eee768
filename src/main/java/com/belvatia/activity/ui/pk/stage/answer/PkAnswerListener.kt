/*
 * Callbacks for a recorded answer and for a question's time running out.
 */
package com.belvatia.activity.ui.pk.stage.answer

interface PkAnswerListener {
    fun recordAnswer(answer: String?, correct: Boolean)
    fun onTimeUp()
}
