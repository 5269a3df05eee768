/*
 * Binds each dictation entry to one row of the item_wrong_dictation_question layout, showing only
 * the entry's word.
 */
package com.belvatia.activity.ui.wrongnote.single.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongDictation

class WrongDictationQuestionAdapter(list: MutableList<WrongDictation>) : BaseQuickAdapter<WrongDictation, BaseViewHolder>(R.layout.item_wrong_dictation_question, list) {
    override fun convert(helper: BaseViewHolder, item: WrongDictation?) {
        // A null item clears the text, and a layout without tv_word is skipped instead of failing.
        helper.itemView.findViewById<TextView>(R.id.tv_word)?.text = item?.word
    }
}
