/*
 * Renders unit rows and class rows for the speaking list. It picks a layout by itemType and sets
 * margins and backgrounds by position, so the rows form one gray block with a rounded top.
 */
package com.belvatia.activity.ui.speaking

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ListenSpeakClass
import com.belvatia.activity.utils.SizeUtils

/**
 * 口语
 */
class SpeakingMainAdapter(data: MutableList<ListenSpeakClass>?) :
    BaseMultiItemQuickAdapter<ListenSpeakClass, BaseViewHolder>(data) {

    // uniform defaultMargin
    private val mMargin = SizeUtils.dp2px(3f)

    init {
        addItemType(1, R.layout.layout_finger_reader_unit_item)
        addItemType(2, R.layout.layout_finger_reader_class_item)
    }

    override fun convert(helper: BaseViewHolder, item: ListenSpeakClass) {
        if (item.itemType == 1) {
            helper.setText(R.id.tv_unit, item.unit)
            val rootView = helper.getView<View>(R.id.sfl_root)
            val lp: RecyclerView.LayoutParams =
                rootView.layoutParams as RecyclerView.LayoutParams
            // Position 0 is the header view the fragment adds, so position 1 is the first data
            // row. Both branches set margins and background because recycled holders keep their
            // old values.
            if (helper.adapterPosition == 1) {
                lp.setMargins(mMargin, mMargin, mMargin, 0)
                helper.setBackgroundRes(R.id.sfl_root, R.drawable.bg_gray_top_rounded_3dp)
            } else {
                lp.setMargins(mMargin, 0, mMargin, 0)
                helper.setBackgroundRes(R.id.sfl_root, R.color.lightGray)
            }
        } else {
            val rootView: View = helper.getView<View>(R.id.sll_root)
            val lp: LinearLayout.LayoutParams =
                rootView.layoutParams as LinearLayout.LayoutParams
            // itemCount includes the header, so itemCount - 1 is the last row. That row gets a
            // bottom margin of 5 * mMargin, which is 15dp from the 3dp unit.
            if (helper.adapterPosition != itemCount - 1) {
                lp.setMargins(mMargin, 0, mMargin, 0)
            } else {
                lp.setMargins(mMargin, 0, mMargin, 5 * mMargin)
            }
            helper.setText(R.id.tv_class, item.clazz)
        }

    }
}
