/*
 * View contract that receives coupons already split by status, alongside the display-state calls
 * inherited from BaseView.
 */
package com.belvatia.activity.ui.readingbook.coupon

import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.ui.base.BaseView

interface CouponView : BaseView {

    fun showCoupons(available: List<ReadingBookCouponBean.Data>, used: List<ReadingBookCouponBean.Data>, expired: List<ReadingBookCouponBean.Data>)
}
