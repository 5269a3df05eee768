/*
 * Binds each IToolsIcon to a grid cell, showing its drawable and its grade text.
 */
package com.belvatia.activity.ui.home.tools

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.IToolsIcon

class SubjectsIconAdapter(data: List<IToolsIcon>?): BaseQuickAdapter<IToolsIcon, BaseViewHolder>(R.layout.layout_tools_subject_icon_item, data) {

    override fun convert(helper: BaseViewHolder, item: IToolsIcon) {
        helper.setImageResource(R.id.iv_icon, item.icon)
        // If grade is null or empty, tv_grade is cleared.
        if (!TextUtils.isEmpty(item.grade)) {
            helper.setText(R.id.tv_grade, item.grade)
        } else {
            // Writing empty text explicitly keeps a reused view holder from showing the grade of
            // an earlier item.
            helper.setText(R.id.tv_grade, "")
        }
    }
}
