/*
 * Declares the callbacks an exam screen must implement. They cover the subject-specific setup,
 * quit and submit dialogs, collect feedback, score progress, the countdown display, time-up
 * handling, and showing the question list or a single question by index.
 */
package com.belvatia.activity.ui.subject.exam

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView

interface SubjectExamView : BaseView {
    fun setupSubjectTwoUi()
    fun setupDefaultSubjectUi()
    fun showQuitDialog()
    fun onCollectChanged()
    fun updateProgress(score: Int, questionCount: Int)
    fun showSubmitDialog()
    fun hideSubmitLoading()
    fun showCollectSuccess()
    fun hideCountdown()
    fun updateCountdown(time: String)
    fun showQuestions(questions: List<NewQuestionListBean.Question>, qLogs: List<QLogBean>, finishTime: Int, selectPos: Int)
    fun showSubmitLoading()
    fun onCollectRemoved()
    fun showQuestion(index: Int)
    fun setNextButtonText(content: String)
    fun onTimeUp()
}
