/*
 * The exam's view, which adds nothing to ExerciseView.
 */
package com.belvatia.activity.ui.exam

import com.belvatia.activity.ui.exercise.base.ExerciseView

interface ExamView : ExerciseView {

}
