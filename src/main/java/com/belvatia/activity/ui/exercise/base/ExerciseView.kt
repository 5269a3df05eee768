/*
 * Screen operations for an exercise presenter: choosing the normal or scratch layout, answer
 * feedback, drawing a question with its optional saved log, and refreshes after collection
 * changes.
 */
package com.belvatia.activity.ui.exercise.base

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView

interface ExerciseView : BaseView {
    fun showNormalLayout()
    fun showScratchLayout()
    fun showAnswerFeedback(correct: Boolean)
    /**
     * @return Used to decide whether the progress should be updated
     */
    fun showQuestion(
        question: NewQuestionListBean.Question,
        log: QLogBean?,
        last: Boolean,
        mode: Int
    ): Boolean
    fun refreshView()
    fun onCollectChanged()
    fun onLoadingComplete()
}
