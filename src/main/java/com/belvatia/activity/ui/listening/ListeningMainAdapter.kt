/*
 * Binds a flat list of listening entries to two row layouts, unit headers and class rows, chosen
 * by each item's itemType. Margins and backgrounds depend on adapter position, so the first header
 * gets a rounded top and the last row gets extra bottom space.
 */
package com.belvatia.activity.ui.listening

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.utils.SizeUtils

class ListeningMainAdapter(data: List<ListenSpeakClass>?) :
        BaseMultiItemQuickAdapter<ListenSpeakClass, BaseViewHolder>(data) {

    /**
     * This is 3dp converted to pixels; the last class row uses five times this as its bottom
     * margin, which is 15dp.
     */
    private val mMargin = SizeUtils.dp2px(3F)

    init {
        // 1: unit header item, 2: class item
        addItemType(1, R.layout.layout_finger_reader_unit_item)
        addItemType(2, R.layout.layout_finger_reader_class_item)
    }

    override fun convert(helper: BaseViewHolder, item: ListenSpeakClass) {
        if (item.itemType == 1) {
            helper.setText(R.id.tv_unit, item.unit)

            val layoutParams = helper.getView<View>(R.id.sfl_root).layoutParams as RecyclerView.LayoutParams

            // Position 1 is the first data row because one header view comes before the list, as
            // ListeningMainFragment sets with setHeaderView; later headers get square gray
            // backgrounds and no top margin.
            if (helper.adapterPosition == 1) {
                layoutParams.setMargins(mMargin, mMargin, mMargin, 0)
                helper.setBackgroundRes(R.id.sfl_root, R.drawable.bg_gray_top_rounded_3dp)
            } else {
                layoutParams.setMargins(mMargin, 0, mMargin, 0)
                helper.setBackgroundRes(R.id.sfl_root, R.color.lightGray)
            }

        } else {
            val layoutParams = helper.getView<View>(R.id.sll_root).layoutParams as LinearLayout.LayoutParams
            if (helper.adapterPosition == itemCount - 1) {
                layoutParams.setMargins(mMargin,0, mMargin, mMargin*5)
            } else {
                layoutParams.setMargins(mMargin,0, mMargin, 0)
            }

            helper.setText(R.id.tv_clazz, item.clazz)
        }
    }
}
