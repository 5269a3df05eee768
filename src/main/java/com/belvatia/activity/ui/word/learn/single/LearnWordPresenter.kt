package com.belvatia.activity.ui.word.learn.single

import android.content.Context
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment
import com.belvatia.activity.ui.word.learn.LearnWordContract
import com.belvatia.activity.ui.word.learn.LearnWordFragment

/**
 * The single-activity learn page's presenter: the chosen words one page each, from the tapped one;
 * the last page offers the exercise on the same words.
 */
class LearnWordPresenter(context: Context?, private val view: LearnWordContract.View) : LearnWordContract.Presenter {

    private var words = ArrayList<ReciteWord>()
    private var index = 0
    private var unitId = -1L
    private var bookId = -1L

    override fun start() {
        (view as? LearnWordFragment)?.arguments?.let {
            words = it.getParcelableArrayList("words") ?: ArrayList()
            index = it.getInt("index")
            unitId = it.getLong("unitId", -1L)
            bookId = it.getLong("bookId", -1L)
        }
    }

    override fun inflated() {
        view.onWordLoaded(bookId, words, index)
        onPageSelected(index)
    }

    override fun onPageSelected(position: Int) {
        view.setPageIndex("${position + 1}/${words.size}")
        if (position == words.size - 1) view.showExerciseBtn() else view.hideExerciseBtn()
    }

    override fun goExercise() {
        view.goExercise(WordExerciseFragment.newInstance(words, unitId, bookId))
    }
}
