/*
 * Binds a list of SubclassContentBean into course-detail rows of two kinds: a card layout for view
 * type 1 and a video layout for view type 2. Each row hosts a custom view that receives
 * availability, content and lock state. The trial flag is fixed for the whole adapter, while
 * availability and VIP need come from each item.
 */
package com.belvatia.activity.ui.home.course.detail

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean

class ClassDetailAdapter(data: MutableList<SubclassContentBean>, private val trial: Boolean) :
    BaseMultiItemQuickAdapter<SubclassContentBean, BaseViewHolder>(data) {

    init {
        addItemType(1, R.layout.layout_course_detail_card_normal)
        addItemType(2, R.layout.layout_course_detail_card_video)
    }

    /**
     * setIsAvailable is chained before setContent because both row views read it while drawing.
     * View types other than 1 and 2 are left unbound. The card's go button forwards its click to
     * the row, so it goes through the same item click handling.
     */
    override fun convert(helper: BaseViewHolder, item: SubclassContentBean) {
        when (helper.itemViewType) {
            1 -> {
                val cardHolder = helper.getView<ClassCardViewHolder>(R.id.ccv_card)
                cardHolder.setIsAvailable(item.isAvailable)
                    .setContent(item).setNeedVipAndTrial(item.isNeedVip, trial)
                cardHolder.mGo?.setOnClickListener {
                    helper.itemView.performClick()
                }
            }
            2 -> {
                val videoHolder = helper.getView<ClassVideoViewHolder>(R.id.cvv_video)
                videoHolder.setIsAvailable(item.isAvailable)
                    .setContent(item).setNeedVipAndTrial(item.isNeedVip, trial)
            }
        }
    }
}
