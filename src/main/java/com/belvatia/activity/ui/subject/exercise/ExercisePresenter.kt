/*
 * Presenter contract for the exercise screen: start, load questions, pause and stop.
 */
package com.belvatia.activity.ui.subject.exercise

import com.belvatia.activity.ui.base.Startable

interface ExercisePresenter: Startable {
    fun loadQuestions()
    fun pause()
    fun stop()
}
