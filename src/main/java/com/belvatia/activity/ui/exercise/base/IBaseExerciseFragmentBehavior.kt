/*
 * Declares the two actions an exercise fragment exposes: advancing and reporting one answer.
 */
package com.belvatia.activity.ui.exercise.base

interface IBaseExerciseFragmentBehavior {

    fun nextQuestion()

    fun onSingleResult(id: Int, isRight: Boolean, answer: String)

}
