package com.belvatia.activity.ui.main.home

import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.CouponBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The coupons of the home coupon dialog: name, description, value in yuan and the day it expires
 * (expire_time in seconds; none when absent).
 */
class CouponAdapter(list: ArrayList<CouponBean.Coupon>) :
    BaseQuickAdapter<CouponBean.Coupon, BaseViewHolder>(R.layout.item_coupon, list) {

    override fun convert(helper: BaseViewHolder, item: CouponBean.Coupon?) {
        helper.itemView.apply {
            findViewById<TextView>(R.id.item_coupon_name).text = item?.name ?: ""
            findViewById<TextView>(R.id.item_coupon_desc).text = item?.desc ?: ""
            findViewById<TextView>(R.id.item_coupon_value).text = "¥${item?.value ?: 0}"
            findViewById<TextView>(R.id.item_coupon_expire).text = item?.expire_time?.let {
                "${SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(it * 1000L))}到期"
            } ?: ""
        }
    }
}
