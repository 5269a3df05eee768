/*
 * Binds each hint card record into an item_pk_hintcard row, showing only its title and time.
 */
package com.belvatia.activity.ui.pk.hintcard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkHintCardRecordBean
import kotlinx.android.synthetic.main.item_pk_hintcard.view.*

class PkHIntCardAdapter(list: List<PkHintCardRecordBean.CardRecord>): BaseQuickAdapter<PkHintCardRecordBean.CardRecord, BaseViewHolder>(R.layout.item_pk_hintcard, list) {

    // A null item sets both text views to null, which leaves them empty.
    override fun convert(helper: BaseViewHolder, item: PkHintCardRecordBean.CardRecord?) {
        helper.itemView.run {
            titleTv.text = item?.title
            timeTv.text = item?.time
        }
    }
}
