/*
 * Handles a tap on a same-radical item by calling DictionarySearchActivity.startWithWord with that
 * item's text, just as HomophoneClickListener does.
 */
package com.belvatia.activity.ui.dictionary.detail

import android.view.View
import com.belvatia.activity.ui.dictionary.search.DictionarySearchActivity

internal class RadicalClickListener(private val word: String, private val activity: NewDictionaryDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        DictionarySearchActivity.startWithWord(activity, word)
    }

}
