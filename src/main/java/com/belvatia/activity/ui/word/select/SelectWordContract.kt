/*
 * Pairs the word-selection screen's view with its presenter: the view takes loaded words,
 * selection-mode changes, the selected count and the next screen to open, while the presenter
 * takes user actions and is handed the adapter so it can read and change the selection through it.
 */
package com.belvatia.activity.ui.word.select

import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment
import com.belvatia.activity.ui.word.learn.LearnWordFragment

interface SelectWordContract {

    interface View: BaseView{

        fun setTitle(title: String)

        fun onWordsLoaded(words: List<ReciteWord>)

        fun onCancelSelect()

        fun onSelectAll()

        fun onSelectWords(selectedCount: Int)

        fun goLearn(learn: LearnWordFragment)

        fun goExercise(exercise: WordExerciseFragment)
    }

    interface Presenter: BasePresenter{

        fun initChoicePool()

        fun beginLearnWords(index: Int, adapter: SelectWordAdapter)

        fun beginExerciseWords(adapter: SelectWordAdapter)

        fun onClickItem(adapter: SelectWordAdapter, position: Int)

        fun onClickSelectAll(adapter: SelectWordAdapter)

        fun onSelectedWordChanged(selectedCount: Int)
    }
}
