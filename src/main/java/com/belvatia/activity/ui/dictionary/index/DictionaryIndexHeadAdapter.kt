/*
 * Shows each letter header as its name and sets the TextView's selected state from Item.selected.
 * DictionaryIndexActivity toggles that flag and then calls notifyDataSetChanged. Item.index is the
 * letter's a–z position (0–25), assigned before empty letters are removed.
 */
package com.belvatia.activity.ui.dictionary.index

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.item_dictionary_index_head.view.*

class DictionaryIndexHeadAdapter(
    list: List<Item>
) : BaseQuickAdapter<DictionaryIndexHeadAdapter.Item, BaseViewHolder>(R.layout.item_dictionary_index_head, list) {

    override fun convert(helper: BaseViewHolder, item: Item?) {
        helper.itemView.apply {
            contentTv.text = item?.name
            contentTv.isSelected = item?.selected ?: false
        }
    }

    data class Item(val name: String, val index: Int, var selected: Boolean)

}
