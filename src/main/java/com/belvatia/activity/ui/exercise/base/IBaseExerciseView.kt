/*
 * Declares what an exercise view must do: advance, show a right-or-wrong star, and display a
 * question with its optional log.
 */
package com.belvatia.activity.ui.exercise.base

import com.belvatia.activity.data.model.QLogBean
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.ui.base.BaseView

interface IBaseExerciseView : BaseView {

    fun nextQuestion()

    fun showStar(isRight: Boolean)

    fun showFragment(question: QuestionData, log: QLogBean?, isLast: Boolean): Boolean

}
