/*
 * Adds reset to the exercise presenter contract, with ProgressView listeners.
 */
package com.belvatia.activity.ui.exercise

import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.exercise.base.ExercisePresenter

interface ExerciseView: ExercisePresenter<ProgressView> {

    fun reset()

}
