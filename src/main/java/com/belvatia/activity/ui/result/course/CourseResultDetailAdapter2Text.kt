/*
 * Shows a list of strings, one per row, each as the row's title text.
 */
package com.belvatia.activity.ui.result.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.item_course_result_detail_2_text.view.*

class CourseResultDetailAdapter2Text(list: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_result_detail_2_text, list) {

    override fun convert(helper: BaseViewHolder, s: String?) {
        with(helper.itemView) {
        // A null item skips binding, so a reused row keeps its previous text.
        s?.run {
            text_title_tv.text = this
        }
        }
    }
}
