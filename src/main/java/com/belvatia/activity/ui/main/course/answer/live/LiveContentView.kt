/*
 * Declares the view the live module drives, adding finish() for closing early.
 */
package com.belvatia.activity.ui.main.course.answer.live

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface LiveContentView : AnswerView {

    fun finish()
}
