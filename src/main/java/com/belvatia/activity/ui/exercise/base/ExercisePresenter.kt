/*
 * Presenter contract. @UnsafeVariance lets setListener take C while C stays declared out.
 */
package com.belvatia.activity.ui.exercise.base

import com.belvatia.activity.ui.base.ProgressView
import com.belvatia.activity.ui.base.Startable

interface ExercisePresenter<out C : ProgressView> : Startable {

    fun setListener(listener: @UnsafeVariance C)

    fun begin()

    fun showNextQuestion()

    fun onAnswered(index: Int, correct: Boolean, answer: String)

    fun onClickCollect()
}
