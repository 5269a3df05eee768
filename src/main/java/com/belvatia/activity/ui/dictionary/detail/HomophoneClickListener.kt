/*
 * Handles a tap on a homophone item by calling DictionarySearchActivity.startWithWord with that
 * item's text, using the detail activity as context.
 */
package com.belvatia.activity.ui.dictionary.detail

import android.view.View
import com.belvatia.activity.ui.dictionary.search.DictionarySearchActivity

internal class HomophoneClickListener(private val word: String, private val activity: NewDictionaryDetailActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        DictionarySearchActivity.startWithWord(activity, word)
    }

}
