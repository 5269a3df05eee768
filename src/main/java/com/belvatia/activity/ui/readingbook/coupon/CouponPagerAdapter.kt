/*
 * Builds the three pages of the coupon pager. Page 0 gets the available list, page 1 the used list
 * and page 2 the expired list, each wrapped in a ReadingCouponSingleFragment that receives its
 * page index with the list.
 */
package com.belvatia.activity.ui.readingbook.coupon

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.ui.readingbook.coupon.single.ReadingCouponSingleFragment

class CouponPagerAdapter(
    private var availableCoupons: List<ReadingBookCouponBean.Data>,
    private var usedCoupons: List<ReadingBookCouponBean.Data>,
    private var expiredCoupons: List<ReadingBookCouponBean.Data>,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    /**
     * Any position other than 1 or 2 falls through to the available page.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        1 -> {
            ReadingCouponSingleFragment.newInstance(1, usedCoupons as ArrayList<ReadingBookCouponBean.Data>)
        }
        2 -> {
            ReadingCouponSingleFragment.newInstance(2, expiredCoupons as ArrayList<ReadingBookCouponBean.Data>)
        }
        else -> {
            ReadingCouponSingleFragment.newInstance(0, availableCoupons as ArrayList<ReadingBookCouponBean.Data>)
        }
    }

    /**
     * Fixed at three so the pages line up one-to-one with the activity's three tabs.
     */
    override fun getCount(): Int = 3
}
