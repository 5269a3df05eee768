/*
 * Declares what the exercise presenter needs from its host: showing an exercise fragment, showing
 * results and setting the title.
 */
package com.belvatia.activity.ui.subject.exercise

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.ExerciseView

interface SubjectExerciseView: BaseView {
    fun showFragment(fragment: ExerciseView)
    fun showResult(correctCount: Int, wrongCount: Int, finishTime: Int, qLogs: List<QLogBean>?)
    fun setToolbarTitle(title: String)
}
