/*
 * Pairs a view and presenter for word details: the presenter receives a word through requestWord,
 * and the view gets either loaded word data or an empty-state tip.
 */
package com.belvatia.activity.ui.dictionary.detail

import com.belvatia.activity.data.model.DictionaryWordData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface DictionaryDetailContract {
    interface View: BaseView {
        fun onWordLoaded(word: DictionaryWordData)
        fun setEmptyTip(emptyTip: String)
    }
    interface Presenter: BasePresenter {
        fun requestWord(word: String)
        fun stop()
    }
}
