package com.belvatia.activity.ui.exercise

import com.belvatia.activity.ui.exercise.base.ExerciseView

/**
 * Adds nothing to ExerciseView. It only types ExercisePresenter to this fragment.
 */
interface ExerciseFragmentView : ExerciseView
