/*
 * Binds each SwitchBookData row to a cover image and to edition, subject, grade and term labels.
 * The subject and grade labels come from the constructor names or setGrade when those are given,
 * and otherwise from the row's own fields.
 */
package com.belvatia.activity.ui.switchbook

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SwitchBookData
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.TermUtils
import kotlinx.android.synthetic.main.item_switch_book.view.*

class SwitchBookAdapter(data: MutableList<SwitchBookData>?, private val subjectName: String? = null, private var gradeName: String? = null): BaseQuickAdapter<SwitchBookData, BaseViewHolder>(R.layout.item_switch_book, data) {

    override fun convert(helper: BaseViewHolder, data: SwitchBookData?) {
        with(helper.itemView) {

            bookCover.setImageByUrl(data?.coverUrl ?: "")
            bookEdition.text = data?.edition
            // A missing subject is treated as 1. Values 3 and 2 get their own labels, and every
            // other value gets the default label.
            bookSubject.text = subjectName ?: when(data?.subject ?: 1) {
                3 -> "英语"
                2 -> "数学"
                else -> "语文"
            }
            // A null grade or term defaults to 1 before the lookup.
            bookGrade.text = gradeName ?: GradeUtils.getGradeName(data?.grade ?: 1)
            bookVolume.text = TermUtils.getTermName(data?.term ?: 1)
        }
    }

    /** The grade the fragment's list is showing; rows show it instead of their own. */
    fun setGrade(grade: String) {
        gradeName = grade
    }
}
