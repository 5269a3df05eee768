/*
 * Marks the view type that word answer modules use, extending AnswerView.
 */
package com.belvatia.activity.ui.main.course.answer.word

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface WordAnswerView : AnswerView {
}
