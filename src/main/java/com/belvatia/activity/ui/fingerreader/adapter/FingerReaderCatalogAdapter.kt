/*
 * Binds a flat list of unit headers and class entries into a single catalog card. Each row's
 * margins and background are chosen by adapter position: the header at position 1 gets a rounded
 * top, and the final entry gets extra bottom spacing.
 */
package com.belvatia.activity.ui.fingerreader.adapter

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.FingerReaderClass
import com.belvatia.activity.utils.SizeUtils

class FingerReaderCatalogAdapter(data: MutableList<FingerReaderClass>?) : BaseMultiItemQuickAdapter<FingerReaderClass, BaseViewHolder>(data) {

    /**
     * Three dp converted to pixels; the last class row's bottom margin is five times this, that is
     * 15dp.
     */
    private val mMargin = SizeUtils.dp2px(3f)

    init {
        // item type 1: unit header, item type 2: class entry
        addItemType(1, R.layout.layout_finger_reader_unit_item)
        addItemType(2, R.layout.layout_finger_reader_class_item)
    }

    override fun convert(helper: BaseViewHolder, item: FingerReaderClass) {
        if (item.itemType == 1) {
            helper.setText(R.id.tv_unit, item.unit)
            // Both branches set all four margins because view holders are recycled, so a row must
            // not keep the margins from an earlier position.
            val layoutParams = helper.getView<View>(R.id.sfl_root).layoutParams as RecyclerView.LayoutParams
            if (helper.adapterPosition == 1) {
                layoutParams.setMargins(mMargin, mMargin, mMargin, 0)
                helper.setBackgroundRes(R.id.sfl_root, R.drawable.bg_gray_top_rounded_3dp)
            } else {
                layoutParams.setMargins(mMargin, 0, mMargin, 0)
                helper.setBackgroundRes(R.id.sfl_root, R.color.lightGray)
            }
        } else {
            // The cast requires sll_root's layout params to be LinearLayout.LayoutParams; any
            // other parent type throws ClassCastException.
            val layoutParams = helper.getView<View>(R.id.sll_root).layoutParams as LinearLayout.LayoutParams
            if (helper.adapterPosition == itemCount - 1) {
                layoutParams.setMargins(mMargin, 0, mMargin, mMargin * 5)
            } else {
                layoutParams.setMargins(mMargin, 0, mMargin, 0)
            }
            helper.setText(R.id.tv_clazz, item.clazz)
        }
    }
}
