/*
 * Binds each DictionaryWord into a search result row that shows the word, its pinyin and only the
 * first entry of its meaning list. The combine label and text appear only when that first meaning
 * has non-empty words.
 */
package com.belvatia.activity.ui.dictionary.search

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictionaryWord
import kotlinx.android.synthetic.main.item_recycler_dictionary_search.view.*

class DictionarySearchAdapter(
        list: List<DictionaryWord>
) : BaseQuickAdapter<DictionaryWord, BaseViewHolder>(R.layout.item_recycler_dictionary_search, list) {
    override fun convert(helper: BaseViewHolder, item: DictionaryWord?) {
        helper.itemView.run {
            word.text = item?.word
            pinyin.text = item?.pinyin
            meaning.text = item?.meaningList?.firstOrNull()?.meaning
            // A missing item, a missing meaning list or null/empty words all hide both views;
            // INVISIBLE keeps row heights stable. A null item also blanks every text, because
            // setText(null) shows empty text.
            if (item?.meaningList?.firstOrNull()?.words.isNullOrEmpty()) {
                combine.visibility = View.INVISIBLE
                combineWords.visibility = View.INVISIBLE
            } else {
                combine.visibility = View.VISIBLE
                combineWords.visibility = View.VISIBLE
                combineWords.text = item?.meaningList?.firstOrNull()?.words
            }

        }
    }
}
