/*
 * Contract through which a presenter hands a screen the coupon list it should display.
 */
package com.belvatia.activity.ui.readingbook.coupon.single

import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.ui.base.BaseView

/**
 * 展示优惠券列表
 */
interface CouponListView : BaseView {
    fun showCoupons(coupons: List<ReadingBookCouponBean.Data>)
}
