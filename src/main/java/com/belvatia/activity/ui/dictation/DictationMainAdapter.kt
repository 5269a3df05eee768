/*
 * Renders a sectioned dictation list in which header rows show a unit title and the other rows
 * show one class with its mastery progress. DictationMainSection wraps either a header string or a
 * DictationClassData, and the base adapter sends header rows to convertHead and all other rows to
 * convert.
 */
package com.belvatia.activity.ui.dictation

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.SectionEntity
import com.belvatia.activity.R
import com.belvatia.activity.data.model.DictationClassData

/**
 * 听写主页适配器
 */
class DictationMainAdapter(data: MutableList<DictationMainSection>) :
    BaseSectionQuickAdapter<DictationMainAdapter.DictationMainSection, BaseViewHolder>(R.layout.layout_dictation_main_item, R.layout.layout_common_tools_unit_header, data) {
    override fun convertHead(helper: BaseViewHolder, item: DictationMainSection) {
        helper.setText(R.id.tv_title,item.header)
    }

    override fun convert(helper: BaseViewHolder, item: DictationMainSection) {
        val t = item.t
        helper.setText(R.id.tv_class_name,t?.class_name)
        val tvProgress = helper.getView<TextView>(R.id.tv_progress)
        val bg = helper.getView<View>(R.id.dictation_unit_item_bg)
        // Progress counts as done when master_count equals word_num; a null item makes both sides
        // null and so also takes this branch.
        if (t?.master_count == t?.word_num) {
            tvProgress.setTextColor(ContextCompat.getColor(helper.itemView.context,R.color.orange))
            tvProgress.text = "已掌握"
            bg.setBackgroundResource(R.drawable.bg_unit_done)
        } else {
            tvProgress.setTextColor(Color.parseColor("#4ca3ff"))
            // For example, 3 mastered words out of 10 shows "3/10" in blue on the undone
            // background.
            tvProgress.text = t.master_count.toString() + "/" + t.word_num
            bg.setBackgroundResource(R.drawable.bg_unit_undone)
        }
    }

    /**
     * Stores the class data in t, the field that convert reads; a header row needs only its header
     * text.
     */
    class DictationMainSection(isHeader: Boolean, header: String?, dictationClassData: DictationClassData?) : SectionEntity<DictationClassData>(isHeader,header) {
        init {
            t = dictationClassData
        }
    }
}
