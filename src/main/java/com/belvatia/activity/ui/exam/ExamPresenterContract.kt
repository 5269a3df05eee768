/*
 * Adds to the exercise presenter a delayed result build and a way to cancel it.
 */
package com.belvatia.activity.ui.exam

import com.belvatia.activity.ui.base.LifecycleView
import com.belvatia.activity.ui.exercise.base.ExercisePresenter

interface ExamPresenterContract : ExercisePresenter<LifecycleView> {
    fun stop()
    fun scheduleProgressUpdate()
}
