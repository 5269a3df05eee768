package com.belvatia.activity.ui.subject.exam

import com.belvatia.activity.ui.base.Startable

/**
 * Presenter side of the exam screen; the activity calls it for lifecycle, back-press and paging
 * events.
 */
interface SubjectExamContract : Startable {
    fun showResultPage()
    fun showQuestionList()
    fun onBackPressed()
    fun showLoadingError()
    fun resume()
    fun pause()
    fun stop()
    fun canExit(): Boolean
    fun jumpToPage(position: Int)
    fun onPageSelected(position: Int)
}
