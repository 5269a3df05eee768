/*
 * Fills each row of the item_wrong_listen_question layout with a listening entry's stem; a null
 * item or stem leaves the text empty.
 */
package com.belvatia.activity.ui.wrongnote.single.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongListen

class WrongListenQuestionAdapter(list: MutableList<WrongListen>) : BaseQuickAdapter<WrongListen, BaseViewHolder>(R.layout.item_wrong_listen_question, list) {
    override fun convert(helper: BaseViewHolder, item: WrongListen?) {
        helper.itemView.findViewById<TextView>(R.id.tv_question)?.text = item?.stem
    }
}
