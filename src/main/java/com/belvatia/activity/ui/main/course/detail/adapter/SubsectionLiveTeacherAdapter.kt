/*
 * Binds live-lesson teachers into rows that share one layout. Each row shows a circular avatar
 * loaded from the teacher's avatar with a default avatar resource passed to the loader, plus the
 * teacher's name and type text.
 */
package com.belvatia.activity.ui.main.course.detail.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.image.XXBImageLoader
import com.makeramen.roundedimageview.RoundedImageView

class SubsectionLiveTeacherAdapter(
    list: MutableList<SubSectionDetailBean2.LiveInfo.LiveTeacher>
) : BaseQuickAdapter<SubSectionDetailBean2.LiveInfo.LiveTeacher, BaseViewHolder>(R.layout.item_live_teacher, list) {

    override fun convert(helper: BaseViewHolder, item: SubSectionDetailBean2.LiveInfo.LiveTeacher?) {
        // A null item is skipped, so the recycled row keeps the previous teacher's avatar and
        // texts.
        item ?: return
        val itemView = helper.itemView
        XXBImageLoader.instance.displayCircleImage(
            itemView.context,
            item.avatar,
            itemView.findViewById<RoundedImageView>(R.id.live_teacher_avatar_iv),
            R.mipmap.default_avatar_ic
        )
        itemView.findViewById<TextView>(R.id.live_teacher_name_tv).text = item.name
        itemView.findViewById<TextView>(R.id.live_teacher_type_tv).text = item.type
    }
}
