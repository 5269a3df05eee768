/*
 * Screen showing reading-book coupons in three tabs tied to a view pager. onCreate sets the titles
 * and tab labels, points tab taps at the pager and the retry button at a reload, then creates the
 * presenter and starts it to fetch coupons. When the presenter calls showCoupons, a new adapter is
 * set on the pager, swipes are mirrored back to the tab strip and the first tab is selected.
 */
package com.belvatia.activity.ui.readingbook.coupon

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.R
import com.belvatia.activity.addPageListener
import com.belvatia.activity.data.model.ReadingBookCouponBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.CourseHomeFragment.TabEntry
import kotlinx.android.synthetic.main.activity_reading_coupon.*

class ReadingCouponActivity : BaseActivity(), CouponView {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ReadingCouponActivity::class.java))
        }
    }

    private var presenter: CouponPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("课本点读点读券页")
        setToolbarTitle("课本点读券")
        // Labels read unused, used and expired, in the same order as the adapter's pages, so a tab
        // index is also a page index.
        val entries = arrayListOf<CustomTabEntity>(TabEntry("未使用"), TabEntry("已使用"), TabEntry("已过期"))
        tab.setTabData(entries)
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {

            }

            override fun onTabSelect(position: Int) {
                couponPager.currentItem = position
            }
        })
        // The listener reads presenter at click time, so it works even though presenter is
        // assigned a few lines later.
        setRetryClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                presenter?.loadCoupons()
            }
        })
        presenter = ReadingCouponPresenter(this, this)
        presenter?.start()
    }

    override fun showCoupons(
        available: List<ReadingBookCouponBean.Data>,
        used: List<ReadingBookCouponBean.Data>,
        expired: List<ReadingBookCouponBean.Data>
    ) {
        // Each call, including one after a retry, replaces the previous adapter with one built
        // from the new lists.
        val pagerAdapter = CouponPagerAdapter(available, used, expired, supportFragmentManager)
        couponPager.adapter = pagerAdapter
        // Keeps the highlighted tab in step when the user swipes instead of tapping.
        couponPager.addPageListener { position ->
            tab.currentTab = position
        }
        tab.currentTab = 0
    }

    override fun provideLayout(): Int = R.layout.activity_reading_coupon

    override fun enableMultiStatus(): Boolean = true

    override fun enableShadow(): Boolean = false
}
