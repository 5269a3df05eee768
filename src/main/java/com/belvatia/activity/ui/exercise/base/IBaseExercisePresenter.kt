/*
 * Declares the exercise presenter operations, generic over its IExerciseCallback type: callback
 * wiring, inflation, per-answer results and advancing.
 */
package com.belvatia.activity.ui.exercise.base

import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.IExerciseCallback

interface IBaseExercisePresenter<C : IExerciseCallback> : BasePresenter {

    fun setCallback(callback: C)

    fun inflated()

    fun onSingleResult(id: Int, isRight: Boolean, answer: String)

    fun nextQuestion()
}
