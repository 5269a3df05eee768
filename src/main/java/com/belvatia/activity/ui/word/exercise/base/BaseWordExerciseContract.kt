/*
 * Pairs a view that shows one ReciteWordQuestion at a time, with a flag for the final one, and a
 * presenter that builds, shuffles and steps through the questions and reports progress to an
 * IWordCallback.
 */
package com.belvatia.activity.ui.word.exercise.base

import com.belvatia.activity.data.model.ReciteWordQuestion
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.base.IWordCallback

interface BaseWordExerciseContract {
    interface View:BaseView {
        fun showFragment(question:ReciteWordQuestion,bookId:Long,isLast:Boolean)
    }

    interface Presenter:BasePresenter {
        fun assembleQuestions()
        fun inflated()
        fun setCallback(callback:IWordCallback)
        fun nextQuestion()
        fun playAudio(right:Boolean)
        fun stopAudio()
        fun stop()

    }
}
