package com.belvatia.activity.ui.exercise.base

import com.belvatia.activity.ui.base.Startable

/**
 * What an exercise screen asks of its presenter; C receives the progress.
 */
interface ExercisePresenterContract<C> : Startable {

    fun setListener(listener: C)

    /** The first question. */
    fun begin()

    fun showNextQuestion()

    fun onAnswered(index: Int, correct: Boolean, answer: String)

    fun onClickCollect()
}
