/*
 * Binds each coupon to a large coupon row showing its name, a status tag with matching
 * backgrounds, the validity period and a price with a shrunken currency sign. The padding values
 * are computed once per adapter and applied again on every bind, after the backgrounds are set, so
 * the row spacing stays the same.
 */
package com.belvatia.activity.ui.readingbook.coupon.single

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvatia.activity.R
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.utils.DensityUtils

/**
 * 阅读绘本单个优惠券适配器
 */
class ReadingCouponSingleAdapter(list: List<ReadingBookCouponBean.Data>) :
    BaseQuickAdapter<ReadingBookCouponBean.Data, BaseViewHolder>(R.layout.layout_reading_coupon_item_big, list) {

    /**
     * Converted once by DensityUtils.toPx when the adapter is built, then shared by every row.
     */
    private val horizontalPadding = DensityUtils.toPx(4f)
    private val topPadding = DensityUtils.toPx(3f)
    private val bottomPadding = DensityUtils.toPx(5f)

    /**
     * Rows are recycled, so each status branch sets the tag text and both backgrounds together. A
     * null item or a status outside 1 to 3 matches no branch, so the tag and backgrounds stay as
     * the reused row last had them.
     */
    override fun convert(helper: BaseViewHolder, item: ReadingBookCouponBean.Data?) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.name).text = item?.name
            // 1: 未使用, 2: 已使用, 3: 已过期
            when (item?.status) {
                1 -> {
                    findViewById<TextView>(R.id.tagTv).text = "未使用"
                    findViewById<TextView>(R.id.tagTv).setBackgroundResource(R.drawable.shape_bg_red_big)
                    findViewById<ConstraintLayout>(R.id.rootCl).setBackgroundResource(R.drawable.bg_extension_reward_item)
                }
                2 -> {
                    findViewById<TextView>(R.id.tagTv).text = "已使用"
                    findViewById<TextView>(R.id.tagTv).setBackgroundResource(R.drawable.shape_bg_gray_small)
                    findViewById<ConstraintLayout>(R.id.rootCl).setBackgroundResource(R.drawable.bg_extension_reward_item_gray)
                }
                3 -> {
                    findViewById<TextView>(R.id.tagTv).text = "已过期"
                    findViewById<TextView>(R.id.tagTv).setBackgroundResource(R.drawable.shape_bg_gray_small)
                    findViewById<ConstraintLayout>(R.id.rootCl).setBackgroundResource(R.drawable.bg_extension_reward_item_gray)
                }
            }
            // This runs after the background change because setting a background resource can
            // replace the view's padding with the drawable's own padding.
            findViewById<ConstraintLayout>(R.id.rootCl)
                .setPadding(horizontalPadding, topPadding, horizontalPadding, bottomPadding)
            findViewById<TextView>(R.id.period).text = "${item?.startTime}-${item?.endTime}有效"
            val price = SpannableString("¥${item?.value}")
            // Only index 0, the ¥ sign, is drawn at half size; for a value of 20, the text ¥20
            // shows a small ¥ followed by a full-size 20.
            price.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.price).text = price
        }
    }

}
