/*
 * Shows a wrong word and its meaning in each row of the item_wrong_word_question layout.
 */
package com.belvatia.activity.ui.wrongnote.single.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongWord

class WrongWordQuestionAdapter(list: MutableList<WrongWord>) : BaseQuickAdapter<WrongWord, BaseViewHolder>(R.layout.item_wrong_word_question, list) {

    override fun convert(helper: BaseViewHolder, item: WrongWord?) {
        helper.itemView.findViewById<TextView>(R.id.tv_word)?.text = item?.word
        // Both views are looked up with safe calls, so a layout lacking either one still binds the
        // other.
        helper.itemView.findViewById<TextView>(R.id.tv_translate)?.text = item?.meaning
    }
}
