/*
 * Binds the three kinds of home list item to the layouts registered in init: type 1 headings, type
 * 2 material tiles and type 3 grade cards. convert picks a bind method by the item's type. Spacing
 * is set at bind time by changing the item view's margins according to its adapter position.
 */
package com.belvatia.activity.ui.composition

import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CompositionHomeBean
import com.makeramen.roundedimageview.RoundedImageView

class CompositionAdapter(data: ArrayList<CompositionHomeBean.Item>) : BaseMultiItemQuickAdapter<CompositionHomeBean.Item,BaseViewHolder>(data) {

    init {
        // These type numbers must match the values checked in convert, ItemClickHandler and
        // SpanSizeProvider.
        addItemType(1, R.layout.item_composition_title)
        addItemType(2, R.layout.item_composition_material)
        addItemType(3, R.layout.item_grade_layout)
    }

    private fun bindTitleItem(holder: BaseViewHolder, item: CompositionHomeBean.Item) {
        holder?.setText(R.id.composition_title_name_tv, item.titleName)
        holder?.setText(R.id.composition_title_hint_tv,item.titleHint)
        holder?.itemView?.let {
            val params = (it.layoutParams as ViewGroup.MarginLayoutParams)
            // Only the item at position 0 has no top margin; every other heading gets 30 raw
            // pixels.
            params.topMargin = if(holder.adapterPosition == 0) 0 else 30
        }

    }

    private fun bindMaterialItem(holder: BaseViewHolder, item: CompositionHomeBean.Item) {
        holder.itemView.findViewById<TextView>(R.id.tv_composition_material).text = item.typeName
        holder?.itemView?.let {
            val params = (it.layoutParams as ViewGroup.MarginLayoutParams)
            // The position counts every item in the list, headings included. With one heading at
            // position 0, tiles at 1, 2 and 3 get right margins of 14, 14 and 0.
            val day = holder.adapterPosition % 3
            params.rightMargin = if(day == 0) 0 else 14
        }
    }

    private fun bindGradeItem(holder: BaseViewHolder, item: CompositionHomeBean.Item) {
        holder.itemView.apply {
            findViewById<TextView>(R.id.item_grade_title).apply {
                text = item.gradeTitle
            }
            findViewById<TextView>(R.id.item_grade_hint).apply {
                text = item.gradeHint
            }
            findViewById<TextView>(R.id.item_grade_count).apply {
                // Shows the click count followed by 人, for example 998人.
                text = "${item.clickNum}人"
            }
            findViewById<RoundedImageView>(R.id.item_grade_img).apply {
                // gradeRes is used directly as a drawable resource id.
                setImageResource(item.gradeRes)
            }
        }
    }

    /**
     * A null item, or a type other than 1 to 3, leaves the row unbound.
     */
    override fun convert(helper: BaseViewHolder, item: CompositionHomeBean.Item?) {
        item?.apply {
            when (type) {
                1 -> bindTitleItem(helper, item)
                2 -> bindMaterialItem(helper, item)
                3 -> bindGradeItem(helper,item)
            }
        }
    }

}
