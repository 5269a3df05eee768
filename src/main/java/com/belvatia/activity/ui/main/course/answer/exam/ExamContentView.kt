package com.belvatia.activity.ui.main.course.answer.exam

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

/**
 * The exam module shows the seconds left with setTotal and calls onTimeout when they run out.
 */
interface ExamContentView : AnswerView {
    fun setTotal(total: Int)
    fun onTimeout()
}
