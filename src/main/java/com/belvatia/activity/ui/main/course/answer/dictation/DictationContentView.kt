package com.belvatia.activity.ui.main.course.answer.dictation

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

/**
 * onTimeout moves the answer screen on to the next content.
 */
interface DictationContentView : AnswerView {
    fun onTimeout()
}
