/*
 * Shows a list of words, one per row, and shrinks the title font for long words.
 */
package com.belvatia.activity.ui.result.course

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import kotlinx.android.synthetic.main.item_course_result_detail_2_word.view.*

class CourseResultDetailAdapter2Word(
    list: List<String>
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_course_result_detail_2_word, list) {

    override fun convert(helper: BaseViewHolder, s: String?) {
        with(helper.itemView) {
        s?.run {
            word_title_tv.text = this
            // Words over 10 characters get 10sp text and others get 14sp; an 11-character word
            // drops to 10sp. Both branches set the size so a reused row never keeps the other
            // size.
            if (this.length > 10){
                word_title_tv.textSize = 10f
            }else{
                word_title_tv.textSize = 14f
            }
        }
        }
    }
}
