/*
 * Binds each ServiceQuestionData to an item_service_question row, putting its title and content
 * into the two text views; BaseQuickAdapter receives the list passed in.
 */
package com.belvatia.activity.ui.service

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ServiceQuestionData

class ServiceQuestionAdapter(data: List<ServiceQuestionData>) :
    BaseQuickAdapter<ServiceQuestionData, BaseViewHolder>(R.layout.item_service_question, data) {

    override fun convert(helper: BaseViewHolder, item: ServiceQuestionData) {
        helper.setText(R.id.tv_title, item.title)
        helper.setText(R.id.tv_content, item.content)
    }

}
