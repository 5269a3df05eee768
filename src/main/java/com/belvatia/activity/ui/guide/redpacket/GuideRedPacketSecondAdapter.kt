/*
 * Binds each gift row with its title, its scholarship amount followed by a currency suffix, its
 * image loaded through XXBImageLoader and a GiftProgressBar. Each bar is cleaned up when its row
 * is recycled.
 */
package com.belvatia.activity.ui.guide.redpacket

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.WishListBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.widget.GiftProgressBar
import com.makeramen.roundedimageview.RoundedImageView

class GuideRedPacketSecondAdapter(
    list: List<WishListBean.Data>,
    ratio: Float
) : BaseQuickAdapter<WishListBean.Data, BaseViewHolder>(2131493371, list) {

    override fun convert(helper: BaseViewHolder, item: WishListBean.Data?) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.giftTv).text = item?.title
            findViewById<TextView>(R.id.giftPrice).text = "${item?.scholarship}元"
            XXBImageLoader.instance
                .displayImage(context, item?.image, findViewById<RoundedImageView>(R.id.giftIv))
            // The first argument is fixed at 2f; the scholarship, or 0f for a null item, fills
            // both of the others.
            findViewById<GiftProgressBar>(R.id.progress)
                .setProgress(2f, item?.scholarship ?: 0f, item?.scholarship ?: 0f)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Each recycled row calls recycle on its progress bar before the view is reused for
        // another gift.
        holder.itemView.findViewById<GiftProgressBar>(R.id.progress).recycle()
    }
}
