package com.belvatia.activity.ui.questions.choice

import com.belvatia.activity.ui.questions.base.QuestionView

/**
 * A choice question page: the stem's audio animation and the panel's answer mode.
 */
interface ChoiceView : QuestionView<String> {

    fun resetQuestion()

    fun showAnswer()

    fun clearQuestion()

    fun requestNext()

    fun applyMode(mode: Int)
}
