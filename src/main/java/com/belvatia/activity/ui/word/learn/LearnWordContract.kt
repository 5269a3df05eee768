/*
 * Declares the contract for the word-learning pager screen. The presenter reacts to page selection
 * and exercise requests, and the view receives the loaded words with a start index, page-index
 * text, the exercise button's visibility and the exercise screen to open.
 */
package com.belvatia.activity.ui.word.learn

import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment

interface LearnWordContract {

    interface View : BaseView {
        fun onWordLoaded(bookId: Long, words: List<ReciteWord>, index: Int)
        fun setPageIndex(text: String)
        fun showExerciseBtn()
        fun hideExerciseBtn()
        fun goExercise(exercise: WordExerciseFragment)
    }

    interface Presenter : BasePresenter {
        fun inflated()
        fun onPageSelected(position: Int)
        fun goExercise()
    }
}
