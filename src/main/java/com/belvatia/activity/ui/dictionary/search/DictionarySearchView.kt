/*
 * Screen side of dictionary search: it receives found words and can show a preset query.
 */
package com.belvatia.activity.ui.dictionary.search

import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.ui.base.BaseView

interface DictionarySearchView : BaseView {

    fun showResults(list: List<DictionaryWord>)

    fun showWord(word: String)
}
