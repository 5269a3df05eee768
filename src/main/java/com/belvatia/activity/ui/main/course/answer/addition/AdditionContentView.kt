/*
 * Marker contract for the practice module's view, adding nothing to AnswerView.
 */
package com.belvatia.activity.ui.main.course.answer.addition

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

internal interface AdditionContentView: AnswerView {
}
