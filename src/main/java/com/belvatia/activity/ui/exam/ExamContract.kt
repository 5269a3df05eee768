/*
 * Defines the view and presenter roles for the exam page, adding time-up handling and a stop call
 * to the shared exercise presenter.
 */
package com.belvatia.activity.ui.exam

import com.belvatia.activity.ui.base.IExamCallback
import com.belvatia.activity.ui.exercise.base.IBaseExercisePresenter
import com.belvatia.activity.ui.exercise.base.IBaseExerciseView

interface ExamContract {

    interface View : IBaseExerciseView {
    }

    interface Presenter : IBaseExercisePresenter<IExamCallback> {
        fun onTimeUp()
        fun stop()
    }
}
