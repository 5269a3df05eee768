/*
 * Exercise callback that also receives exam pause and resume.
 */
package com.belvatia.activity.ui.base

interface IExamCallback : IExerciseCallback {

    fun onPause()

    fun onResume()
}
