/*
 * Declares what a question page must offer its presenter: drawing a question and its choices,
 * restoring a logged answer, setting the action button, controlling rich-text audio, and reaching
 * the hosting exercise through getParent.
 */
package com.belvatia.activity.ui.questions.base

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.exercise.base.ExerciseCallback

interface QuestionView<D>: BaseView {

    fun setupQuestion(question: NewQuestionListBean.Question, last: Boolean, log: QLogBean? = null)

    /**
     * D is the element type of the wrong-answer list; mode is passed through unchanged to the
     * page's own choice rendering.
     */
    fun setupChoices(question: NewQuestionListBean.Question, wrong: List<D>?, mode: Int)

    fun updateProgress(progress: Int)

    fun restoreAnswer(question: NewQuestionListBean.Question, log: QLogBean, wrong: List<D>, correct: Boolean)

    fun onWrongAnswer()

    fun finishAnswer()

    fun setButtonText(s: String)

    /**
     * The host's next button: on to the next question.
     */
    fun nextQuestion()

    fun clearState()

    fun playRichText()

    fun pauseRichText()

    fun resumeRichText()

    fun showRetry()

    /**
     * Nullable, so callers use safe calls and skip reporting when no host is attached.
     */
    fun getParent(): ExerciseCallback?

    fun showEmpty3()

    fun showDebugId(s: String)

}
