/*
 * Binds each per-character dictation entry to a list item by setting its text and, when one
 * exists, the bitmap at the same position in the parallel bitmap list.
 */
package com.belvatia.activity.ui.dictation.share

import android.graphics.Bitmap

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationListBean

import kotlinx.android.synthetic.main.item_share_dictation_result.view.*

class ShareDictationResultAdapter(data: MutableList<DictationListBean.Word>, private val bitmaps: List<Bitmap?>?) : BaseQuickAdapter<DictationListBean.Word, BaseViewHolder>(R.layout.item_share_dictation_result, data) {
    override fun convert(helper: BaseViewHolder, item: DictationListBean.Word?) {
        item?.run {
            helper.setText(R.id.tv_key, word)
            // adapterPosition indexes the bitmap list, so that list must follow data's order, and
            // a null entry leaves the image unset.
            bitmaps?.get(helper.adapterPosition)?.let {
                helper.itemView.iv_write.setImageBitmap(it)
            }
        }
    }
}
