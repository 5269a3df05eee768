/*
 * Binds each Item to an item_composition row, filling title, subtitle and content. The fail_iv
 * image is shown only for locked items and is otherwise set to GONE, so it takes no space.
 */
package com.belvatia.activity.ui.composition.list

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Item

class CompositionListAdapter(data: MutableList<Item>): BaseQuickAdapter<Item, BaseViewHolder>(R.layout.item_composition, data) {

    override fun convert(helper: BaseViewHolder, item: Item) {
        helper.setText(R.id.tv_composition_title, item.title).
                setText(R.id.tv_subtitle, item.subtitle).setText(R.id.tv_content, item.content)
        helper.getView<ImageView>(R.id.fail_iv).visibility = if (item.locked) View.VISIBLE else View.GONE
    }

}
