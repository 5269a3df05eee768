package com.belvatia.activity.ui.main.course.answer.exercise

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

/**
 * The exercise module hides the toolbar's right text while it has no questions to show.
 */
interface ExerciseView : AnswerView {
    fun showEmptyState()
    fun hideEmptyState()
}
