package com.belvatia.activity.ui.exercise.base

import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.ui.base.BaseView

/**
 * The screen an exercise presenter drives: one question page at a time, the collect state and
 * the answer feedback (BaseExerciseFragment implements it).
 */
interface BaseExerciseView : BaseView, ExerciseCallback {

    /** False when no page exists for the question's type. */
    fun showQuestion(question: NewQuestionListBean.Question, log: QLogBean?, showAnswer: Boolean, index: Int): Boolean

    fun refreshView()

    fun showAnswerFeedback(isCorrect: Boolean)

    /** A question that needs working out on paper. */
    fun showScratchLayout()

    fun showNormalLayout()
}
