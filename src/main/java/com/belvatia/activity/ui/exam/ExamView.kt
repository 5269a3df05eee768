package com.belvatia.activity.ui.exam

import com.belvatia.activity.ui.exercise.base.BaseExerciseView

/**
 * Adds nothing to BaseExerciseView. It is the view type that ExamPresenter is built with.
 */
interface ExamView : BaseExerciseView {

}
