/*
 * Binds ReciteWord items into rows of a striped card with rounded ends, and tracks which words are
 * chosen through each item's own isSelected flag. Switching selection mode on or off resets every
 * flag and rebinds all rows, and convert shows the check icon only while the mode is on. The two
 * getters read the same flags, so changes made to the items elsewhere are counted at once but
 * appear on screen only after a rebind.
 */
package com.belvatia.activity.ui.word.select

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReciteWord
import com.belvatia.activity.utils.SizeUtils

class SelectWordAdapter(data: List<ReciteWord>?) : BaseQuickAdapter<ReciteWord, BaseViewHolder>(R.layout.layout_select_word_item, data) {

    /**
     * Read by convert at bind time, so the full rebind in the setter is what shows or hides icons
     * on rows already on screen; the flags are reset even when the value does not change.
     */
    var isSelectable = false
        set(value) {
            field = value
            // Switching mode marks every word as selected again
            mData.forEach { it.isSelected = true }
            notifyDataSetChanged()
        }

    /**
     * Right after isSelectable is set, this equals the list size; an empty list gives 0.
     */
    fun getSelectedCount(): Int {
        return mData.count { it.isSelected }
    }

    /**
     * Keeps list order; the returned list holds the same item objects, not copies.
     */
    fun getSelectedWords(): ArrayList<ReciteWord> {
        return ArrayList<ReciteWord>().apply {
            mData.forEach { if (it.isSelected) add(it) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: ReciteWord) {
        val rlBackWordListItem = helper.getView<RelativeLayout>(R.id.rl_back_word_list_item)
        val layoutParams = rlBackWordListItem.layoutParams as RecyclerView.LayoutParams
        // The first-row branch is checked before the last-row one, so a one-item list gets only
        // the top rounding and no bottom margin. With four items: 0 gray top, 1 white, 2 light
        // gray, 3 white bottom.
        if (helper.adapterPosition == 0) {
            rlBackWordListItem.setBackgroundResource(R.drawable.bg_gray_top_rounded_3dp)
            layoutParams.setMargins(SizeUtils.dp2px(13f), SizeUtils.dp2px(3f), SizeUtils.dp2px(13f), 0)
        } else if (helper.adapterPosition == itemCount - 1) {
            if (helper.adapterPosition % 2 == 1) rlBackWordListItem.setBackgroundResource(R.drawable.bg_white_bottom_round_3dp) else rlBackWordListItem.setBackgroundResource(R.drawable.bg_gray_bottom_round_3dp)
            layoutParams.setMargins(SizeUtils.dp2px(13f), 0, SizeUtils.dp2px(13f), SizeUtils.dp2px(13f))
        } else {
            if (helper.adapterPosition % 2 == 1) rlBackWordListItem.setBackgroundColor(ContextCompat.getColor(helper.itemView.context, R.color.white)) else rlBackWordListItem.setBackgroundColor(ContextCompat.getColor(helper.itemView.context, R.color.lightGray))
            layoutParams.setMargins(SizeUtils.dp2px(13f), 0, SizeUtils.dp2px(13f), 0)
        }
        helper.setText(R.id.tv_back_word_list_item_spell, item.word)
            .setText(R.id.tv_back_word_list_item_translate, item.translate)

        val ivBackWordListItemSelect = helper.getView<ImageView>(R.id.iv_back_word_list_item_select)

        if (!isSelectable) {
            ivBackWordListItemSelect.visibility = View.GONE
        } else {
            ivBackWordListItemSelect.visibility = View.VISIBLE
            // The selected state is looked up by adapter position in mData, not from item; level 2
            // marks a selected word, level 1 an unselected one.
            if (mData[helper.adapterPosition].isSelected) {
                ivBackWordListItemSelect.setImageLevel(2)
            } else {
                ivBackWordListItemSelect.setImageLevel(1)
            }
        }
    }
}
