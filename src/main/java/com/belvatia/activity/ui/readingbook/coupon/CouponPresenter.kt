/*
 * Presenter contract: start comes from Startable, and loadCoupons adds an explicit reload.
 */
package com.belvatia.activity.ui.readingbook.coupon

import com.belvatia.activity.ui.base.Startable

interface CouponPresenter : Startable {

    fun loadCoupons()
}
