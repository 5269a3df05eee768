/*
 * Shows each wrong exercise's stem in a SimpleRichTextView row, and resets that view's tag index
 * whenever the row is recycled, before it is bound to another item.
 */
package com.belvatia.activity.ui.wrongnote.single.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WrongSubject
import com.belvatia.activity.widget.richtext.SimpleRichTextView

class WrongExerciseQuestionAdapter(list: MutableList<WrongSubject>) : BaseQuickAdapter<WrongSubject, BaseViewHolder>(R.layout.item_wrong_exercise_question, list) {

    override fun convert(helper: BaseViewHolder, item: WrongSubject?) {
        // A null stem becomes an empty string, and the second argument is true only when subtype
        // equals 6.
        helper.itemView.findViewById<SimpleRichTextView>(R.id.tv_question).setText(item?.stem
                ?: "", item?.subtype == 6)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.itemView.findViewById<SimpleRichTextView>(R.id.tv_question)?.resetTagIndex()
    }
}
