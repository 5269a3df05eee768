/*
 * Hosts a two-page redemption screen: a tab strip with two text-only tabs sits above a ViewPager
 * that holds the course page at index 0 and the coupon page at index 1. onCreate calls setupViews
 * after super. setupViews fills the tabs, attaches the pager adapter and wires two listeners, so a
 * tab tap moves the pager and a swipe moves the tab highlight, keeping both on the same index. The
 * tab order in setupViews must match the position order in the adapter's getItem.
 */
package com.belvatia.activity.ui.redemptioncode

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_redemption.*

class RedemptionCodeActivity : BaseActivity() {

    companion object {
        private class RedemptionPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

            /**
             * Position 0 maps to the course page and 1 to the coupon page; since getCount returns
             * 2, the pager never reaches the else branch.
             */
            override fun getItem(position: Int): Fragment = when (position) {
                0 -> RedemptionCourseFragment()
                1 -> RedemptionCouponFragment()
                else -> RedemptionCourseFragment()
            }

            override fun getCount(): Int = 2

        }

        private class TabItem(private val title: String) : CustomTabEntity {
            override fun getTabTitle(): String = title

            /**
             * Tabs carry titles only: both icon getters return 0 instead of a resource id.
             */
            override fun getTabSelectedIcon(): Int = 0

            override fun getTabUnselectedIcon(): Int = 0

        }
    }

    private fun createTabItem(title: String): TabItem = TabItem(title)

    private fun setupViews() {
        tab_layout.setTabData(
            arrayListOf(
                createTabItem("课程兑换"),
                createTabItem("优惠券兑换")
            )
        )

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {}

            override fun onTabSelect(position: Int) {
                redemption_page.currentItem = position
            }
        })

        redemption_page.adapter = RedemptionPagerAdapter(supportFragmentManager)
        // A limit of 2 keeps the other page alive while it is off screen, so neither fragment is
        // torn down when swiping between the two.
        redemption_page.offscreenPageLimit = 2

        redemption_page.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tab_layout.setCurrentTab(position)
            }

        })
    }

    override fun enableShadow(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的兑换码页")

        setToolbarTitle("兑换课程")
        setupViews()

    }

    override fun provideLayout(): Int = R.layout.activity_redemption

}
