/*
 * Events an exercise screen reports: collection and loading changes, errors, answer submissions
 * and page navigation.
 */
package com.belvatia.activity.ui.exercise.base

interface ExerciseCallback {
    fun onCollectChanged()
    fun onError(msg: String)
    fun onLoadingComplete()
    fun onAnswerSubmitted(
        currentIndex: Int,
        correct: Boolean,
        answer: String
    )
    fun onFinish()
    fun onNextPage()
    fun onRetry()
    fun onPageReset()
    fun onPreviousPage()
}
