/*
 * On start, pulls the word out of the detail activity's launch intent and passes it to the view
 * for display.
 */
package com.belvatia.activity.ui.dictionary.detail

import android.content.Context
import com.belvatia.activity.data.model.DictionaryWord

class DictionaryDetailPresenterImpl(context: Context?, private val view: DictionaryDetailView) : DictionaryDetailPresenter {

    private var word: DictionaryWord? = null

    override fun start() {
        // The key matches the one written by NewDictionaryDetailActivity.start; a missing extra
        // leaves word null and showWord is skipped.
        word = (view as NewDictionaryDetailActivity).intent.getParcelableExtra("word")
        word?.let {
            view.showWord(it)
        }
    }
}
