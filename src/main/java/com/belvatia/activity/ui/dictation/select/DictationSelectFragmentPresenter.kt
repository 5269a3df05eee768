/*
 * Builds the selection page's presenter as an anonymous object that keeps three lists: the class's
 * words to write, its words to read, and the chosen words. inflated loads both word lists from the
 * database and then marks every word to write as chosen. addWord, removeWord, selectAll and
 * unSelectAll edit the chosen list through change, which then enables or disables the start
 * button. onClickStart hands a copy of the chosen list to a new stage fragment.
 */
package com.belvatia.activity.ui.dictation.select

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.db.DictationDbUtils
import com.belvatia.activity.data.model.DictationWordData
import com.belvatia.activity.ui.dictation.stage.DictationStageFragment
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.applyUISchedulers
import io.reactivex.Observable

/**
 * The word book's selection page (DictationSelectContract): the stored class's words to write
 * (type 1) and to read (type 2), every word to write chosen at first; start dictates the chosen
 * words, in order or shuffled as the page's setting says.
 */
fun DictationSelectPresenter(context: Context?, view: DictationSelectContract.View): DictationSelectContract.Presenter =
    object : DictationSelectContract.Presenter {
        // Read on each access, so the fragment's arguments are used as they are at call time; it
        // is null when the view is not a Fragment.
        private val args get() = (view as? Fragment)?.arguments
        private val writeWords = ArrayList<DictationWordData>()
        private val readWords = ArrayList<DictationWordData>()
        private val selected = ArrayList<DictationWordData>()

        override fun start() {
            view.setTitle(args?.getString("className") ?: "")
        }

        override fun inflated() {
            // A missing argument bundle or key yields 0, which is then queried like any other
            // class id.
            val classId = args?.getLong("classId") ?: 0L
            Observable.fromCallable {
                writeWords.clear()
                writeWords.addAll(DictationDbUtils.queryWordByClassId(classId, 1) ?: emptyList())
                readWords.clear()
                readWords.addAll(DictationDbUtils.queryWordByClassId(classId, 2) ?: emptyList())
            }.applyUISchedulers().subscribe({
                selected.clear()
                // Only the words to write start chosen; the words to read wait for addWord or
                // selectAll.
                writeWords.forEach { it.selected = true }
                selected.addAll(writeWords)
                view.onWordsLoaded(writeWords, readWords)
            }, { view.showError() })?.let { view.addDisposable(it) }
        }

        override fun addWord(word: DictationWordData?) = change { word?.let { it.selected = true; selected.add(it) } }

        override fun removeWord(word: DictationWordData?) = change { word?.let { it.selected = false; selected.remove(it) } }

        override fun selectAll() = change { selected.clear(); selected.addAll(writeWords + readWords) }

        override fun unSelectAll() = change { selected.clear() }

        // Every edit ends here, so the start button is enabled exactly when at least one word is
        // chosen.
        private fun change(action: () -> Unit) {
            action()
            view.setBtnStatus(selected.isNotEmpty())
        }

        override fun onClickStart() {
            // Copied so that shuffling never reorders the page's own chosen list; the copy is
            // shuffled when the stored order setting is false, and with a null context it keeps
            // the chosen order.
            val words = ArrayList(selected)
            if (context != null && !PreferenceStore.getDictationOrder(context)) words.shuffle()
            view.goExercise(DictationStageFragment.newInstance(words))
        }
    }
