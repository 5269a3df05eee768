/*
 * Binds each Word to a grid cell that shows its text and a status icon chosen by its score.
 */
package com.belvatia.activity.ui.dictation.third

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.data.model.DictationListBean

import kotlinx.android.synthetic.main.item_dictation_third_word.view.*

class DictationThirdWordAdapter(list: List<DictationListBean.Word>) : BaseQuickAdapter<DictationListBean.Word, BaseViewHolder>(2131493331, list) {
    override fun convert(helper: BaseViewHolder, word: DictationListBean.Word?) {
        val itemView = helper.itemView
        itemView.word.text = word?.word
        // A score of -1 clears the icon and a score of 100 gets one image. Any other score, or a
        // null item, gets the other image.
        if (word != null && word.score == -1) {
            itemView.status.setImageDrawable(null)
        } else if (word != null && word.score == 100) {
            itemView.status.setImageResource(2131558736)
        } else {
            itemView.status.setImageResource(2131558737)
        }
    }
}
