/*
 * Shows each KeyPointKnow as one item_record_point row, binding only its name to the keypointTv
 * text view.
 */
package com.belvatia.activity.ui.record.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.KeyPointKnow

class RecordPointAdapter(data:List<KeyPointKnow>):BaseQuickAdapter<KeyPointKnow, BaseViewHolder>(R.layout.item_record_point, data) {
    override fun convert(helper: BaseViewHolder, item: KeyPointKnow) {
        helper.setText(R.id.keypointTv, item.name)
    }
}
