/*
 * Marks the view type that video answer modules use, extending AnswerView.
 */
package com.belvatia.activity.ui.main.course.answer.video

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface VideoAnswerView : AnswerView {
}
