/*
 * View contract for the detail screen: the presenter calls showWord with the word it loaded.
 */
package com.belvatia.activity.ui.dictionary.detail

import com.belvatia.activity.data.model.DictionaryWord
import com.belvatia.activity.ui.base.BaseView

interface DictionaryDetailView : BaseView {
    fun showWord(word: DictionaryWord)
}
