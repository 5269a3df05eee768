/*
 * Calls a speaking presenter makes on its screen to show questions, the timer, the question index
 * and the single or final results.
 */
package com.belvatia.activity.ui.speaking.answer

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseView

interface SpeakingAnswerView :BaseView{

    /**
     * The activity passes ask to the question fragment as its third argument.
     */
    fun showQuestions(questions: List<NewQuestionListBean.Question>, ask: Boolean)

    fun showResult(score: Int, time: Int)

    fun showTimer(content: String)

    fun hideTimer()

    fun refreshQuestion()

    fun showIndex(indexContent: String)

    fun showFinalResult(correct: Int, total: Int, isFinished: Boolean, time: Int)
}
