/*
 * Shows the videos of one row as a list, each with a rounded cover, a name and a status icon. The
 * cover size is fixed once per view holder in onCreateDefViewHolder from the screen width. convert
 * then fills in the cover, name and icon on each bind.
 */
package com.belvatia.activity.ui.subject.clazz

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubjectClassContentBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView

class SubjectClassVideoAdapter(contents: List<SubjectClassContentBean.Content>) :
    BaseQuickAdapter<SubjectClassContentBean.Content, BaseViewHolder>(R.layout.item_subject_class_video, contents) {
    override fun convert(helper: BaseViewHolder, item: SubjectClassContentBean.Content?) {

        val view = helper.itemView

        // Cover and name are set before the null check, so a null item still gets a load call with
        // a null cover and a cleared name.
        XXBImageLoader.instance.displayRoundImage(view.context, item?.videoCover, view.findViewById<RoundedImageView>(R.id.videoImage), 5F)

        view.findViewById<TextView>(R.id.videoName).text = item?.subTitle

        if (item == null) return
        // Order matters: any score other than -1 shows the finished icon even when the video is
        // locked, and a score of 0 counts as finished here.
        when {
            item?.score != -1 -> {
                view.findViewById<ImageView>(R.id.play).setImageResource(R.drawable.ic_video_finish)
            }
            item?.videolocked == true -> {
                view.findViewById<ImageView>(R.id.play).setImageResource(R.drawable.ic_video_locked)
            }
            else -> {
                view.findViewById<ImageView>(R.id.play).setImageResource(R.drawable.ic_video_play)
            }
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val baseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        val view = baseViewHolder.itemView

        val imageView = view.findViewById<RoundedImageView>(R.id.videoImage)
        // Example: at 3x density 60dp is 180px, so a 1080px screen gives width 900 and height
        // 900*177/315 = 505 after integer division; multiplying first keeps 177/315 from
        // truncating to 0.
        val width = ScreenUtils.instance.screenWidth() - DensityUtils.DensityHelper.dpToPx(60F)
        // Keep the cover at a 315:177 aspect ratio
        imageView.layoutParams.width = width
        imageView.layoutParams.height = width * 177 / 315

        return baseViewHolder
    }

}
