package com.belvatia.activity.ui.subject.exam

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView

/**
 * Everything the exam presenter may change on screen goes through these calls.
 */
interface SubjectExamView : BaseView {
    fun showExamContent()
    fun showExamEmpty()
    fun showLoadingDialog()
    fun onCollectChanged()
    fun showScore(score: Int, total: Int)
    fun showSubmitDialog()
    fun hideTimer()
    fun showPause()
    fun hidePause()
    fun setTitleText(text: String)
    /**
     * Each entry in qLogs pairs with the question at the same index.
     */
    fun showQuestions(questions: List<NewQuestionListBean.Question>, qLogs: List<QLogBean>, finishTime: Int, selectPos: Int)
    fun showNetworkError()
    fun hideLoadingDialog()
    fun showPage(position: Int)
    fun showToast(msg: String)
    fun onLoadingComplete()
}
