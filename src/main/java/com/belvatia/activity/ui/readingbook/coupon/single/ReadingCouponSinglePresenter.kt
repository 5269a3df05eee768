package com.belvatia.activity.ui.readingbook.coupon.single

import com.belvatia.activity.ui.base.Startable

/**
 * 阅读绘本单个优惠券 Presenter 接口
 */
interface ReadingCouponSinglePresenter : Startable
