/*
 * Declares the speaking module's view, adding nothing to AnswerView.
 */
package com.belvatia.activity.ui.main.course.answer.speak

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface SpeakContentView : AnswerView
