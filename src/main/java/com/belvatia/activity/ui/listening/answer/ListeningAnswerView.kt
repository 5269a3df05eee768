/*
 * Callbacks a listening answer presenter uses to drive its screen: timer text and visibility, the
 * question list, progress text, time-up and both result screens.
 */
package com.belvatia.activity.ui.listening.answer

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseView

interface ListeningAnswerView : BaseView {

    fun updateTimer(time: String)

    fun showResult(correct: Int, total: Int, index: Int)

    fun showHomeResult(correct: Int, total: Int, index: Int, reviewed: Boolean, time: Int)

    fun hideTimer()

    fun showQuestions(questions: List<NewQuestionListBean.Question>)

    fun setIndexText(indexContent: String)

    fun onTimeUp()

}
