/*
 * Declares the exam presenter's actions (loading and advancing questions, submitting logs, pause
 * and resume, collecting, page changes) on top of Startable.
 */
package com.belvatia.activity.ui.subject.exam

import com.belvatia.activity.ui.base.Startable

interface SubjectExamContract : Startable {
    fun requestQuestions()
    fun nextQuestion()
    fun onBackPressed()
    fun submitLogs()
    fun resume()
    fun pause()
    fun stop()
    fun isAllCorrect(): Boolean
    fun onClickCollect(index: Int)
    fun onPageSelected(index: Int)
}
