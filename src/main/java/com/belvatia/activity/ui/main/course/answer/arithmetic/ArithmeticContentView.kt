/*
 * Marker view for the arithmetic module, adding nothing to AnswerView.
 */
package com.belvatia.activity.ui.main.course.answer.arithmetic

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface ArithmeticContentView : AnswerView {
}
