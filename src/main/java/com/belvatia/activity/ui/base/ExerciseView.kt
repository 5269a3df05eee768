/*
 * Marker that reports to a ProgressView and can be told to refresh.
 */
package com.belvatia.activity.ui.base

interface ExerciseView : Marker {

    fun setListener(listener: ProgressView)

    fun refresh()

}
