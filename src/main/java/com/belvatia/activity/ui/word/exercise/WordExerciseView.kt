/*
 * Screen operations the presenter calls: show or hide the countdown, show the exercise, and handle
 * time-up.
 */
package com.belvatia.activity.ui.word.exercise

import com.belvatia.activity.data.model.CourseWordBean
import com.belvatia.activity.ui.base.BaseView

interface WordExerciseView : BaseView {
    fun hideTimer()
    fun showExercise(words: List<CourseWordBean.Word>, unitId: Long, contentId: Int)
    fun showTime(time: String)
    fun onTimeUp()
}
