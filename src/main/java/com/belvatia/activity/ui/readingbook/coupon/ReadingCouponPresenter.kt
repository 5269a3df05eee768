/*
 * Fetches coupons through ReadingBookRepository and sorts them by status into three lists for the
 * view. start only calls loadCoupons. The view first shows a loading state, then shows content
 * once the lists are delivered, or shows an error state if the request fails, from where the
 * activity's retry button calls loadCoupons again.
 */
package com.belvatia.activity.ui.readingbook.coupon

import android.content.Context
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.http.repository.ReadingBookRepository

class ReadingCouponPresenter(context: Context?, private val view: CouponView) : CouponPresenter {

    private val availableCoupons = ArrayList<ReadingBookCouponBean.Data>()
    private val usedCoupons = ArrayList<ReadingBookCouponBean.Data>()
    private val expiredCoupons = ArrayList<ReadingBookCouponBean.Data>()

    override fun start() {
        loadCoupons()
    }

    override fun loadCoupons() {
        // Inside apply, showContentLoading and showError resolve against the view.
        view.apply {
            showContentLoading()
            ReadingBookRepository.instance.loadCoupons(
                view as ReadingCouponActivity,
                success = {
                    it?.forEach {
                        // status: 1 available, 2 used, 3 expired
                        when(it.status) {
                            // Coupons with any status other than 1, 2 or 3 go into no list and are
                            // not shown.
                            1 -> availableCoupons.add(it)
                            2 -> usedCoupons.add(it)
                            3 -> expiredCoupons.add(it)
                        }
                    }
                    view.showCoupons(availableCoupons, usedCoupons, expiredCoupons)
                    view.showContent()
                },
                error = { showError() }
            )
        }
    }
}
