/*
 * Binds each answer record to a grid cell labelled with its position. A status of 1 gets the right
 * background; any other status, or a null record, gets the wrong background.
 */
package com.belvatia.activity.ui.result.subjectexam

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectExamResultBean
import kotlinx.android.synthetic.main.item_subject_exam_result.view.*

class SubjectExamResultAdapter(records: List<SubjectExamResultBean.Record>) : BaseQuickAdapter<SubjectExamResultBean.Record, BaseViewHolder>(R.layout.item_subject_exam_result, records) {

    override fun convert(helper: BaseViewHolder, item: SubjectExamResultBean.Record?) {
        val view = helper.itemView
        // `adapterPosition` is 0-based, so the first cell shows 1.
        view.index.text = ((helper.adapterPosition + 1).toString())
        if (item?.status == 1) {
            view.index.setBackgroundResource(R.drawable.ic_exam_right_bg)
        } else {
            view.index.setBackgroundResource(R.drawable.ic_exam_wrong_bg)
        }
    }

}
