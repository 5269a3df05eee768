package com.belvatia.activity.ui.exercise

import com.belvatia.activity.ui.exercise.base.BaseExerciseView

/**
 * Adds nothing to BaseExerciseView. It only types ExercisePresenter to this fragment.
 */
interface ExerciseFragmentView : BaseExerciseView
