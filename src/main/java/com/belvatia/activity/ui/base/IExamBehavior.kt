/*
 * Exam fragment behavior that takes a callback and reacts to time-up and its dialog.
 */
package com.belvatia.activity.ui.base

interface IExamBehavior : IFragmentBehavior {

    fun setCallback(callback: IExamCallback)

    fun onTimeUp()

    fun dismissTimeUpDialog()
}
