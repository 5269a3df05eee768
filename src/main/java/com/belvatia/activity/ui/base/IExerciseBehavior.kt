/*
 * Exercise fragment behavior that takes a callback and can show a review.
 */
package com.belvatia.activity.ui.base

interface IExerciseBehavior : IFragmentBehavior {

    fun setCallback(callback: IExerciseCallback)

    fun showReview()
}
