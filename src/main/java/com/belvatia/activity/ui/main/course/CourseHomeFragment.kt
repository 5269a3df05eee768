/*
 * Runs the course home screen: a three-page ViewPager kept in step with a tab bar, a floating
 * discount icon that shakes on a timer, a login prompt and a banner guide. A presenter is created
 * and started in onViewCreated, subscribed once onFirstAppear has wired the views, and stopped in
 * onDestroyView. In between it calls back through the CourseView methods to show loading, attach
 * the pages, reveal the login prompt or set the icon. The visibility callbacks all go through
 * ensureHelper, which builds the banner guide lazily, and then show or hide it. The shake loop
 * shares one animator, runnable and handler: setFloatWindowIcon starts it and stopDiscountShake
 * tears it down.
 */
package com.belvatia.activity.ui.main.course

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.CourseBanner
import com.belvatia.activity.data.model.LearnPagePopBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.main.course.helper.CourseBannerGuide
import com.belvatia.activity.ui.record.list.RecordListActivity
import com.belvatia.activity.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_course_home.*

class CourseHomeFragment : BaseFragment(), CourseView {

    companion object {

    }

    // Replaced by a new instance on every onViewCreated, so it stays null until a view exists.
    private var presenter: CoursePresenter? = null
    // These three fields drive the shake loop. The animator plays one shake, the runnable starts
    // it and reposts itself every 3000 ms on the handler, and stopDiscountShake clears the
    // runnable so a later schedule builds a new one.
    private var discountAnimator: ValueAnimator? = null
    private var shakeRunnable: Runnable? = null
    private var handler: Handler? = null

    private var helper: CourseBannerGuide? = null

    // Builds the guide on first use, but only while the fragment is attached to a BaseActivity.
    // Otherwise it returns the existing helper, which is null if none was built yet, so callers
    // use ?. and quietly skip.
    private fun ensureHelper(): CourseBannerGuide? {
        val baseActivity = activity as? BaseActivity
        if (baseActivity != null && helper == null) helper = CourseBannerGuide(baseActivity)
        return helper
    }
    // One shake runs from -1 to 1 over 100 ms and then reverses; repeatCount 5 gives six passes,
    // about 600 ms. Rotation is value times 5, so the icon tilts between -5 and 5 degrees around
    // its bottom edge, because pivotY is set to its height.
    private fun scheduleDiscountShake() {
        if (discountAnimator == null) {
            discountAnimator = ValueAnimator().apply {
                setFloatValues(-1.0f, 1.0f)
                duration = 100
                interpolator = LinearInterpolator()
                repeatMode = ValueAnimator.REVERSE
                repeatCount = 5
            }
        }
        discountAnimator?.apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Float
                iv_discount?.pivotY = iv_discount?.height?.toFloat() ?: 0.0F
                iv_discount?.rotation = value * 5
            }
            // Puts the tilt back to 0 when a shake ends or is cancelled, so the icon never rests
            // at an angle.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    iv_discount?.pivotY = iv_discount?.height?.toFloat() ?: 0.0F
                    iv_discount?.rotation = 0.0F
                }
            })
        }
        if (shakeRunnable == null) {
            shakeRunnable = object : Runnable {
                override fun run() {
                    discountAnimator?.start()
                    // Reposting itself is what makes the loop: a shake starts every 3000 ms until
                    // the callback is removed.
                    handler?.postDelayed(shakeRunnable, 3000L)
                }
            }
        }
        if (handler == null) {
            handler = Handler()
        }
        // The first shake comes 3000 ms after scheduling, not at once.
        handler?.postDelayed(shakeRunnable, 3000L)
    }
    // Removing the pending callback ends the loop. Cancelling a running animator also fires its
    // end listener, which resets the rotation.
    private fun stopDiscountShake() {
        shakeRunnable?.let {
            handler?.removeCallbacks(it)
            shakeRunnable = null
        }
        discountAnimator?.apply {
            removeAllUpdateListeners()
            cancel()
        }
    }

    override fun showTab(index: Int) {
        tab?.currentTab = index
        vp_course?.currentItem = index
    }

    override fun showSessionExpired() {
        openLoginPage()
    }

    override fun showLoadingView() {
        loading.visibility = View.VISIBLE
    }

    /**
     * 切换到指定 Tab 并刷新对应页面
     */
    fun switchTab(index: Int) {
        showTab(index)
        // Before updateTab attaches a CoursePagerAdapter, this only moves the tab. Indexes map to
        // pages as 0 to thirdFragment, 1 to firstFragment and 2 to secondFragment. For example,
        // switchTab(2) shows position 2 and refreshes secondFragment; any other index refreshes
        // firstFragment.
        val adapter = vp_course?.adapter as? CoursePagerAdapter ?: return
        when (index) {
            0 -> adapter.thirdFragment?.onRefresh()
            1 -> adapter.firstFragment?.onRefresh()
            2 -> adapter.secondFragment?.onRefresh()
            else -> adapter.firstFragment?.onRefresh()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any request counts here, including the record list started with request code 0, as long
        // as the result code is 1001.
        if(resultCode == 1001)
            (activity as MainActivity).selectQualityTab()
    }

    // The shake loop and the presenter are stopped together with the view they both write to.
    override fun onDestroyView() {
        super.onDestroyView()
        stopDiscountShake()
        presenter?.stop()
    }

    override fun onFirstAppear() {
        // This is a ViewStub, and a ViewStub cannot be inflated twice, so this relies on
        // onFirstAppear running once per view.
        stub_course.inflate()

        ScreenUtils.setTopPadding(title_ber)

        iv_discount.setOnClickListener {
            BrowserActivity.launch(context, WebUrls.vipUrl, 0)
        }

        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate them.
        vp_course.offscreenPageLimit = 3
        vp_course.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The tab follows swipes here, and the pager follows tab clicks in onTabSelect
                // below.
                tab.currentTab = position
            }

        })

        // Three titles for the pager's three pages. Position 1 is preselected until updateTab
        // applies the presenter's index.
        val tabNames = arrayListOf<CustomTabEntity>(TabEntry("未开课"), TabEntry("正在学"), TabEntry("已结课"))
        tab.setTabData(tabNames)
        tab.currentTab = 1
        tab.setOnTabSelectListener(object : OnTabSelectListener{

            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                vp_course.currentItem = position
            }
        })

        iv_punch.setOnClickListener {
            if (AppLike.instance.isGuest) {
                openLoginPage()
            } else {
                // Signed-in users open the record list for a result, which onActivityResult
                // handles.
                startActivityForResult(RecordListActivity.createIntent(activity), 0)
            }
        }
        // Subscribed only after the pager, tabs and click listeners are wired, because updateTab
        // and the other callbacks write to them.
        presenter?.subscribe()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the reveal case is handled here; onSupportInvisible does the hiding.
        if (!hidden) ensureHelper()?.setVisible(true)
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        ensureHelper()?.setVisible(false)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        ensureHelper()?.setVisible(true)
        // Tracked on every return to visibility, not just the first.
        SensorsAnalyticsHelper.trackEvent("a_page_course_home")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The same bar style is applied again in onVisible, so the white status bar with dark
        // icons comes back whenever the fragment returns.
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true, 0.2f)
            init()
        }
        presenter = CourseHomePresenter(context, this)
        presenter?.start()
    }

    override fun onVisible() {
        super.onVisible()
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.white)
            navigationBarDarkIcon(true, 0.2f)
            init()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) ensureHelper()?.setVisible(true)
    }

    override fun showSelectPage() {
        (activity as? MainActivity)?.selectQualityTab()
    }

    // The adapter and starting index are set only on the first call. Later calls leave the current
    // page alone and just clear the loading view.
    override fun updateTab(index: Int) {
        if (vp_course.adapter == null) {
            vp_course.adapter = CoursePagerAdapter(childFragmentManager)
            vp_course.currentItem = index
            tab.currentTab = index
        }
        loading.visibility = View.GONE
    }

    override fun showCourseList() {
        // Despite its name, this shows the login page. A ViewStub has a parent only until it is
        // inflated, so it is inflated at most once; later calls only reveal it and bind the click
        // listener again.
        if (stubLoginPage?.parent != null) stubLoginPage?.inflate()
        view?.findViewById<View>(R.id.loginPageCl)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.goLogin)?.setOnClickListener {
            openLoginPage()
            loading.visibility = View.GONE
        }
    }

    override fun hideLoginPrompt() {
        // After inflation the stub leaves the hierarchy and stubLoginPage has no parent. The login
        // page is hidden only if it was inflated.
        if (stubLoginPage?.parent == null) {
            view?.findViewById<View>(R.id.loginPageCl)?.visibility = View.GONE
        }
    }

    // A tab entry that holds only a title; both icon getters return 0.
    class TabEntry(private val title: String) : CustomTabEntity {
        override fun getTabTitle(): String = title

        override fun getTabSelectedIcon(): Int = 0

        override fun getTabUnselectedIcon(): Int = 0
    }

    override fun setFloatWindowIcon(integer: Int?) {
        // A null icon hides the view and strips the animator's update listeners, so later shakes
        // no longer tilt it.
        if (integer == null) {
            iv_discount.visibility = View.GONE
            discountAnimator?.removeAllUpdateListeners()
        } else {
            iv_discount.setImageResource(integer)
            // A visible icon only gets its image swapped. Only an icon that is not yet shown
            // scales in to 1, becomes visible as that starts, and starts the shake loop when it
            // ends.
            if (iv_discount.visibility != View.VISIBLE) {
                iv_discount.animate().scaleX(1F).scaleY(1F).setInterpolator(FastOutSlowInInterpolator()).setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        iv_discount.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        scheduleDiscountShake()
                    }
                }).start()
            }
        }
    }

    /**
     * 更新课程 Banner 并展示
     *
     * @param banner 课程 Banner，可能为空
     */
    fun updateBanner(banner: CourseBanner?, learned: Boolean) {
        // Does nothing when no guide can be built. Otherwise it stores the banner and the learned
        // flag, then asks the guide to show it through showIfVisible.
        ensureHelper()?.also { h ->
            h.setBanner(banner, learned)
            h.showIfVisible()
        }
    }

    /**
     * 展示课程期 Vip 弹窗
     */
    fun showCampVipPop(pop: LearnPagePopBean.CampCourseVipPop) {
        ensureHelper()?.showVipPop(pop)
    }

    // BaseFragment inflates this layout, which holds the course stub and the login stub.
    override fun provideLayout(): Int = R.layout.fragment_course_home
}
