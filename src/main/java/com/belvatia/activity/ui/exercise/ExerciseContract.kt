/*
 * Declares the exercise screen contract: a presenter typed to IExerciseCallback that adds
 * showReview, and a view that reuses IBaseExerciseView unchanged.
 */
package com.belvatia.activity.ui.exercise

import com.belvatia.activity.ui.base.IExerciseCallback
import com.belvatia.activity.ui.exercise.base.IBaseExercisePresenter
import com.belvatia.activity.ui.exercise.base.IBaseExerciseView

interface ExerciseContract {

    interface Presenter : IBaseExercisePresenter<IExerciseCallback> {

        fun showReview()

    }

    interface View : IBaseExerciseView
}
