/*
 * Presenter contract the activity drives: start, stop, loading, page changes and opening the
 * exercise.
 */
package com.belvatia.activity.ui.word.learn

import com.belvatia.activity.ui.base.Startable

interface WordPresenter: Startable {

    fun loadWords()

    fun openExercise()

    fun onPageSelected(position: Int)

    fun stop()
}
