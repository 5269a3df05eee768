/*
 * Reads the coupon list from the fragment's arguments and passes it to the view.
 */
package com.belvatia.activity.ui.readingbook.coupon.single

import android.content.Context

import com.belvatia.activity.data.model.ReadingBookCouponBean

/**
 * 阅读绘本单个优惠券处理类
 */
class ReadingCouponSinglePresenterImpl(context: Context?, private val view: CouponListView) : ReadingCouponSinglePresenter {

    private var coupons: MutableList<ReadingBookCouponBean.Data>? = null

    /**
     * Requires the view to be a ReadingCouponSingleFragment with its arguments set. If no coupon
     * list is stored, showCoupons is never called.
     */
    override fun start() {
        (view as ReadingCouponSingleFragment).arguments?.getInt("type", 0)
        coupons = view.arguments?.getParcelableArrayList("coupons")
        coupons?.run {
            view.showCoupons(this)
        }
    }

}
