/*
 * Fills each cell of a key-point home grid with that knowledge point's name only; the fragment
 * that creates the adapter wires up the click handling.
 */
package com.belvatia.activity.ui.keypoint

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.KeyPointKnow

/**
 * 知识点表主页列表适配器
 */
class KeyPointMainAdapter(data: List<KeyPointKnow>)
    : BaseQuickAdapter<KeyPointKnow, BaseViewHolder>(R.layout.layout_key_point_main_item, data){
    override fun convert(helper: BaseViewHolder, item: KeyPointKnow) {
        helper.setText(R.id.tv_key_point_name, item.name)
    }
}
