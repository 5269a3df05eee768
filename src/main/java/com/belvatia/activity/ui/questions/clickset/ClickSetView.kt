package com.belvatia.activity.ui.questions.clickset

import com.belvatia.activity.ui.questions.base.QuestionView

/**
 * A click-to-fill question page, drawn by one ClickSetPanel.
 */
interface ClickSetView : QuestionView<String> {

    fun resetQuestion()

    fun showAnswer()

    fun hidePanel()

    fun clearQuestion()

    fun requestNext()

    fun revealCorrect()

    fun applyMode(mode: Int)
}
