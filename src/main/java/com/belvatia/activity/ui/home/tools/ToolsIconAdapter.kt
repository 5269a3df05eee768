/*
 * Binds each tool icon entry to one grid cell, writing its name string resource into the text view
 * and its drawable resource into the image view.
 */
package com.belvatia.activity.ui.home.tools

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.IToolsIcon

class ToolsIconAdapter(data: List<IToolsIcon>?)
    : BaseQuickAdapter<IToolsIcon, BaseViewHolder>(R.layout.layout_tools_icon_item, data) {
    override fun convert(helper: BaseViewHolder, item: IToolsIcon) {
        helper.setText(R.id.tv_study_item_name, item.name)
        helper.setImageResource(R.id.iv_study_item_icon, item.icon)
    }
}
