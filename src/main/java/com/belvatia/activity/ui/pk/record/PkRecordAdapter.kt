/*
 * Binds each PK record to one list row, filling the avatar, name, location, result icon, grade
 * with type, and time.
 */
package com.belvatia.activity.ui.pk.record

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.PkRecordBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.GradeUtils
import kotlinx.android.synthetic.main.item_pk_record.view.*

class PkRecordAdapter(list: MutableList<PkRecordBean.Record>) :
    BaseQuickAdapter<PkRecordBean.Record, BaseViewHolder>(R.layout.item_pk_record, list) {
    override fun convert(helper: BaseViewHolder, item: PkRecordBean.Record?) {
        with(helper.itemView) {
            XXBImageLoader.instance
                    .displayCircleImage(context, item?.img, avatarIv, R.drawable.ic_avatar_default)
            nameTv.text = item?.name
            // Province and city fall back to the placeholder separately, so a record with only a
            // city still shows that city.
            cityTv.text = "${item?.province ?: "未知"} ${item?.city ?: "未知"}"
            // Only status 1 shows the win icon. Any other status, or a null item, shows the lose
            // icon.
            if (item?.status == 1) resultIv.setImageResource(R.drawable.ic_pk_record_win)
            else resultIv.setImageResource(R.drawable.ic_pk_record_lose)
            gradeTv.text = "${GradeUtils.getGradeName(item?.grade ?: 1)} ${item?.type}"
            timeTv.text = item?.time
        }
    }
}
