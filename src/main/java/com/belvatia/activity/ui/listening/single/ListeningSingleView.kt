/*
 * Screen contract the listening presenter drives: it renders a question with any logged answer,
 * marks a chosen answer with result 1 or 0, and reflects streak, audio, button text and collect
 * state.
 */
package com.belvatia.activity.ui.listening.single

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView

interface ListeningSingleView : BaseView {

    fun showStreak(streak: Int)

    fun showQuestion(question: NewQuestionListBean.Question, qLog: QLogBean?)

    fun showAnswer(question: NewQuestionListBean.Question, answer: String, result: Int)

    fun onFinished()

    fun showAudioPlaying()

    fun setNextButtonText(text: String)

    fun showCollected()

    fun showUncollected()

    fun showCollectSuccess()
}
