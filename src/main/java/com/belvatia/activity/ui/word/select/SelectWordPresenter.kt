/*
 * Loads the words of one unit of a recite-word book, or the book's stored wrong words, into a
 * selection screen, and turns taps into selection changes or navigation to learning and exercise
 * screens. start() must run first, because it reads the book and the unit index from the
 * fragment's arguments, and initChoicePool() does nothing while the book is null. The field index
 * picks the mode: -1 means wrong-words mode, and the same value decides the toolbar title and the
 * unit id passed on. While loading, the shared WordChoicePool is padded with words from other
 * units.
 */
package com.belvatia.activity.ui.word.select

import android.content.Context
import com.belvatia.activity.data.db.ReciteWordDbUtils
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.data.model.ReciteWordData
import com.belvatia.activity.ui.word.WordChoicePool
import com.belvatia.activity.ui.word.exercise.WordExerciseFragment
import com.belvatia.activity.ui.word.learn.LearnWordFragment
import com.belvatia.activity.utils.QuestionMapper
import com.belvatia.activity.utils.applyUISchedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SelectWordPresenter(private val context: Context?, private val view: SelectWordContract.View) : SelectWordContract.Presenter {

    private var book: ReciteWordData?= null
    /**
     * Refilled from the database on each wrong-words load, and emitted as the list to show in that
     * mode.
     */
    private var wrongWords = mutableListOf<ReciteWord>()
    /**
     * -1 selects wrong-words mode, and it stays -1 when start() sees a view that is not a
     * SelectWordFragment.
     */
    private var index= -1

    override fun start() {
        if (view is SelectWordFragment) {
            book = view.arguments?.getParcelable("book")
            // Bundle.getInt gives 0 when the "index" entry is missing, so only missing arguments
            // reach the ?: 0 fallback.
            index = view.arguments?.getInt("index")?: 0
        }
    }

    override fun initChoicePool() {
        book?.let { reciteBook ->
            val observable = Observable.just(index)
                    .flatMap {
                        val words = mutableListOf<ReciteWord>()
                        if (it == -1) {
                            wrongWords.clear()
                            // This local shadows the field, and a null result from the database
                            // leaves the field empty.
                            val wrongWords = ReciteWordDbUtils.instance().getWrongWords(reciteBook.bookId)
                            if (wrongWords != null) {
                                this.wrongWords.addAll(wrongWords)
                            }
                            words.addAll(this.wrongWords)
                        } else {
                            words.addAll(reciteBook.unit[index].word)
                        }
                        // Fill the choice pool from other units until it holds at least 4 words
                        for (i in reciteBook.unit.indices) {
                            if (words.size != 0 && words.size >= 4) {
                                break
                            }
                            // The unit already added is skipped; in wrong-words mode index is -1,
                            // so every unit qualifies. Example: unit 1 holds 2 words and units 0
                            // and 2 hold 3 each, so unit 0 raises the count to 5 and the loop
                            // stops before unit 2.
                            if (index != i) {
                                words.addAll(reciteBook.unit[i].word)
                            }
                        }
                        // The padded pool goes only to WordChoicePool, while the list emitted
                        // below holds just the unit's own words or the wrong words.
                        WordChoicePool.obtain().setWords(words.map { QuestionMapper.toWord(it) })
                        if (it != -1) Observable.just(book!!.unit[index].word) else Observable.just(wrongWords)
                    }
            observable.applyUISchedulers()
                    .subscribe(object : Observer<List<ReciteWord>> {
                        override fun onSubscribe(d: Disposable) {
                            view.addDisposable(d)
                            view.showContentLoading()
                        }

                        override fun onNext(t: List<ReciteWord>) {
                            view.onWordsLoaded(t)
                            // Here the count in the title is the number of loaded words.
                            setToolbarTitle(t.size)
                        }

                        override fun onError(e: Throwable) {
                            view.showError()
                        }

                        override fun onComplete() {
                        }
                    })
        }
    }

    override fun onClickSelectAll(adapter: SelectWordAdapter) {
        // Toggles selection mode; the count shown afterward is read back from the adapter.
        if (adapter.isSelectable) {
            adapter.isSelectable = false
            view.onCancelSelect()
        } else {
            adapter.isSelectable = true
            view.onSelectAll()
        }
        val selectedCount = adapter.getSelectedCount()
        setToolbarTitle(selectedCount)
    }

    override fun onClickItem(adapter: SelectWordAdapter, position: Int) {
        if (adapter.isSelectable) {
            // If getItem returns null, the whole assignment is skipped; a null isSelected becomes
            // true.
            adapter.getItem(position)?.isSelected = adapter.getItem(position)?.isSelected?.not() ?: true
            adapter.notifyItemChanged(position)
            val selectedCount = adapter.getSelectedCount()
            onSelectedWordChanged(selectedCount)
        } else {
            beginLearnWords(position, adapter)
        }
    }

    override fun onSelectedWordChanged(selectedCount: Int) {
        setToolbarTitle(selectedCount)
    }

    /**
     * The parameter index is the tapped position passed to LearnWordFragment, while this.index is
     * the unit index; wrong-words mode sends unitId -1L.
     */
    override fun beginLearnWords(index: Int, adapter: SelectWordAdapter) {
        val reciteBook = book ?: return
        val unitId = if (this.index == -1) {
            -1L
        } else {
            reciteBook.unit[this.index].unitId
        }
        val selectWords = adapter.getSelectedWords()
        val learnWordFragment = LearnWordFragment.newInstance(selectWords, index, unitId, reciteBook.bookId)
        view.goLearn(learnWordFragment)
    }

    override fun beginExerciseWords(adapter: SelectWordAdapter) {
        val reciteBook = book ?: return
        val unitId = if (this@SelectWordPresenter.index == -1) {
            -1L
        } else {
            reciteBook.unit[this@SelectWordPresenter.index].unitId
        }
        val selectWords = adapter.getSelectedWords()
        val exerciseFragment = WordExerciseFragment.newInstance(selectWords, unitId, reciteBook.bookId)
        view.goExercise(exerciseFragment)
    }

    private fun setToolbarTitle(selectedCount: Int) {
        // Wrong-words mode uses a fixed title; otherwise the title is the unit name, or empty when
        // the book or the name is null.
        val title = if (index == -1) "错词本" else (book?.unit?.get(index)?.unitName ?: "")
        view.setTitle("$title（共${selectedCount}个词）")
        view.onSelectWords(selectedCount)
    }
}
