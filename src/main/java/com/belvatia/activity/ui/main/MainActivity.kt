/*
 * Hosts five bottom-bar tabs, each backed by one fragment that is created lazily, added to
 * main_container under its class's simple name, and after that only shown or hidden. A tab click
 * goes through shouldSelectTab to switchFragment, which resolves fragments with getFragment: first
 * the cached field, then the fragment manager by tag, then a new instance. The selected position
 * is saved in onSaveInstanceState, and on recreation initFragments re-binds the fragments by tag
 * and reselects that position. Intents from start, startWithTab or onNewIntent go through
 * handleIntent. The two guide overlays block presenter-driven tab changes while either one is
 * showing.
 */
package com.belvatia.activity.ui.main

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.eye.EyeProtectionHelper
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.lelink.LelinkManager
import com.belvatia.activity.push.PushManager
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.course.CourseHomeFragment
import com.belvatia.activity.ui.main.home.HomeFragment
import com.belvatia.activity.ui.main.mine.MineFragment
import com.belvatia.activity.ui.main.quality.QualityCourseFragment
import com.belvatia.activity.ui.main.scholar.ScholarCenterFragment
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.HomeTaskGuideView
import com.belvatia.activity.widget.ProgressWeb
import com.belvatia.activity.widget.bottombar.BottomBar
import com.belvatia.activity.widget.bottombar.BottomBarItem
import com.belvatia.activity.widget.dialog.GradeSelectDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 首页（主Activity）
 */
class MainActivity : BaseActivity(), MainView {

    // Cached tab fragments, indexed 0 to 4 in getFragment's order; each stays null until it is
    // first needed or found again by tag after recreation.
    private var homeFragment: HomeFragment? = null
    private var qualityCourseFragment: QualityCourseFragment? = null
    private var courseHomeFragment: CourseHomeFragment? = null
    private var scholarCenterFragment: ScholarCenterFragment? = null
    private var mineFragment: MineFragment? = null
    // Set in onCreate; calls made through it before then do nothing because of the safe calls.
    private var presenter : MainPresenterContract ?= null
    // Time in ms of the last back press that did not exit; 0 means there has been none, so the
    // first press never exits.
    private var lastBackPressTime : Long = 0
    // Bundle from onCreate, read by initFragments to tell a fresh start from a recreation.
    private var savedState : Bundle? = null
    // Both guide views are kept so that isGuideShowing can check whether either overlay is on
    // screen.
    private var campGuideView: HomeTaskGuideView? = null
    private var courseBookGuideView : HomeTaskGuideView? = null

    override fun provideLayout(): Int {
        return R.layout.activity_main
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    companion object {
        fun start(context: Context?) {
            context?.apply {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }

        /**
         * 启动到指定Tab的Fragment
         * @param context 上下文
         * @param tab tab索引，0~4
         */
        fun startWithTab(context: Context?, tab: Int) {
            // The index travels in the show_tab extra, which handleIntent reads; values of 5 or
            // more are ignored there.
            context?.apply {
                startActivity(Intent(this, MainActivity::class.java).apply {
                    putExtra("show_tab", tab)
                })
            }
        }
    }

    private fun initFragments() {

        // On a fresh start only the home fragment is created and shown; the other tabs are created
        // on their first switch.
        if (savedState == null) {
            //首页
            homeFragment = HomeFragment()
            homeFragment?.let {
                try {
                    if (!it.isAdded) {
                        // A remove is committed before the add whenever the fragment is not added.
                        // The tag is the class's simple name, which getFragment and the restore
                        // branch use to look it up.
                        supportFragmentManager
                            .beginTransaction()
                            .remove(it)
                            .commitAllowingStateLoss()
                        supportFragmentManager
                            .beginTransaction()
                            .add(
                                R.id.main_container,
                                it,
                                HomeFragment::class.java.simpleName
                            )
                            .show(it)
                            .commitAllowingStateLoss()
                    } else {
                        supportFragmentManager
                            .beginTransaction()
                            .show(it)
                            .commitAllowingStateLoss()
                    }
                } catch (e : Exception){}
            }
        } else {
            // After recreation the fragment manager holds the restored fragments, so the fields
            // are re-bound by tag; a tab never opened stays null and getFragment creates it later.
            qualityCourseFragment = supportFragmentManager.findFragmentByTag(
                QualityCourseFragment::class.java.simpleName
            ) as? QualityCourseFragment
            courseHomeFragment = supportFragmentManager.findFragmentByTag(
                CourseHomeFragment::class.java.simpleName
            ) as? CourseHomeFragment
            homeFragment = supportFragmentManager.findFragmentByTag(
                HomeFragment::class.java.simpleName
            ) as? HomeFragment
            scholarCenterFragment = supportFragmentManager.findFragmentByTag(
                ScholarCenterFragment::class.java.simpleName
            ) as? ScholarCenterFragment
            mineFragment = supportFragmentManager.findFragmentByTag(
                MineFragment::class.java.simpleName
            ) as? MineFragment

            // This is the position written by onSaveInstanceState, or 0 when it is missing.
            val position = savedState?.getInt("position", 0) ?: 0
            bottom_bar?.selectTab(position)
        }
    }

    private fun isGuideShowing(): Boolean {
        return (campGuideView?.isShowing() == true || courseBookGuideView?.isShowing() == true)
    }

    private fun switchFragment(hideIndex: Int, showIndex: Int) {
        // Reselecting the current tab does nothing.
        if (hideIndex == showIndex) return
        try {
            val hideFragment = getFragment(hideIndex)
            val showFragment = getFragment(showIndex)

            // On the first visit to a tab, its fragment is added under its simple class name and
            // shown in the same transaction that hides the old one. Later visits only toggle
            // visibility, so each fragment keeps its state. Example: going from tab 0 to tab 3 the
            // first time adds ScholarCenterFragment and hides HomeFragment; going back only swaps
            // show and hide.
            if (!showFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .remove(showFragment)
                    .commitAllowingStateLoss()

                supportFragmentManager.beginTransaction()
                    .add(R.id.main_container, showFragment, showFragment.javaClass.simpleName)
                    .show(showFragment)
                    .hide(hideFragment)
                    .commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                    .hide(hideFragment)
                    .show(showFragment)
                    .commitAllowingStateLoss()
            }
        } catch (e : Exception){}
    }

    // The lookup order is the cached field, then the fragment manager by tag, then a new instance
    // stored in the field (added only later, by switchFragment). An index outside 0..4 falls back
    // to home, so getFragment(7) returns the same object as getFragment(0).
    private fun getFragment(index: Int): BaseFragment {
        return when (index) {
            1 -> {
                if (qualityCourseFragment == null) {
                    qualityCourseFragment = supportFragmentManager.findFragmentByTag(
                        QualityCourseFragment::class.java.simpleName
                    ) as? QualityCourseFragment
                }
                if (qualityCourseFragment == null) {
                    qualityCourseFragment = QualityCourseFragment()
                }
                qualityCourseFragment!!
            }
            2 -> {
                if (courseHomeFragment == null) {
                    courseHomeFragment = supportFragmentManager.findFragmentByTag(
                        CourseHomeFragment::class.java.simpleName
                    ) as? CourseHomeFragment
                }
                if (courseHomeFragment == null) {
                    courseHomeFragment = CourseHomeFragment()
                }
                courseHomeFragment!!
            }
            3 -> {
                if (scholarCenterFragment == null) {
                    scholarCenterFragment = supportFragmentManager.findFragmentByTag(
                        ScholarCenterFragment::class.java.simpleName
                    ) as? ScholarCenterFragment
                }
                if (scholarCenterFragment == null) {
                    scholarCenterFragment = ScholarCenterFragment()
                }
                scholarCenterFragment!!
            }
            4 -> {
                if (mineFragment == null) {
                    mineFragment = supportFragmentManager.findFragmentByTag(
                        MineFragment::class.java.simpleName
                    ) as? MineFragment
                }
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                }
                mineFragment!!
            }
            0 -> {
                if (homeFragment == null) {
                    homeFragment = supportFragmentManager.findFragmentByTag(
                        HomeFragment::class.java.simpleName
                    ) as? HomeFragment
                }
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                homeFragment!!
            }
            else -> {
                if (homeFragment == null) {
                    homeFragment = supportFragmentManager.findFragmentByTag(
                        HomeFragment::class.java.simpleName
                    ) as? HomeFragment
                }
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                homeFragment!!
            }
        }
    }

    override fun showHomeTab() {
        // Does nothing while a guide overlay is showing; otherwise it selects index 1, the second
        // bar item.
        if (isGuideShowing()) return
        selectTab(1)
    }

    /**
     * 切到课程tab
     */
    override fun switchToCourseTab(container: Int) {
        // courseHomeFragment stays null until the course tab has been created by getFragment or
        // restored by tag; in that case the switchTab call is skipped.
        if (isGuideShowing()) return
        selectTab(2)
        courseHomeFragment?.switchTab(container)
    }

    fun selectQualityTab() {
        bottom_bar?.selectTab(1)
    }

    override fun onBackPressed() {
        // Example: a press at 10000 ms only shows the toast and records the time. A second press
        // at 11500 ms (1500 ≤ 2000) saves eye-protection state and exits, while one at 12500 ms
        // would show the toast again and restart the window.
        val now = System.currentTimeMillis()
        // 两次返回间隔2秒内才退出
        if (lastBackPressTime != 0L && now - lastBackPressTime <= 2000) {
            // Eye-protection state is saved only on the exiting path.
            EyeProtectionHelper.instance.save(applicationContext)
            super.onBackPressed()
        } else {
            toast("再次点击退出学宝")
            lastBackPressTime = now
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "主页"
        ImmersionBar.with(this).init()
        // This must be stored before initFragments runs, because initFragments reads it.
        savedState = savedInstanceState
        // Items 0 to 4 follow the same order as getFragment's indexes, so a bar position maps
        // directly to a fragment.
        val item0 =
            BottomBarItem(R.drawable.selector_tab_home, R.string.main_title_home)
        val item1 =
            BottomBarItem(R.drawable.selector_tab_book, R.string.main_title_book)
        val item2 =
            BottomBarItem(R.drawable.selector_tab_course, R.string.main_title_course)
        val item3 =
            BottomBarItem(R.drawable.selector_tab_scholar, R.string.main_title_scholar)
        val item4 =
            BottomBarItem(R.drawable.selector_tab_mine, R.string.main_title_mine)
        bottom_bar.apply {
            setTabCount(5)
            setResource(item0, item1, item2, item3, item4)
            setOnTabClickListener(object : BottomBar.OnTabClickListener {
                // Only tabs 3 and 4 are tracked. The fragment switch runs on every click, and the
                // method always returns true.
                override fun shouldSelectTab(clickedPosition: Int, currentPosition: Int): Boolean {
                    when (clickedPosition) {
                        4 -> {
                            SensorsAnalyticsHelper.trackEvent("a_click_mine_tab")
                        }
                        3 -> {
                            SensorsAnalyticsHelper.trackEvent("a_click_scholar_center_tab")
                        }
                    }
                    switchFragment(currentPosition, clickedPosition)
                    return true
                }
            })
            // Position 0 is set first; initFragments may then select the saved position instead.
            currentPosition = 0
        }
        initFragments()

        //Web
        findViewById<ViewStub>(R.id.web_stub).inflate()
        // The presenter is created after the fragments and the web stub exist, and it is started
        // and asked to refresh user info at once.
        presenter = MainPresenter(this, this)
        presenter?.start()
        presenter?.refreshUserInfo()
        // This runs after the bar and fragments are set up, so a show_tab extra selects a tab that
        // is ready.
        handleIntent(intent, false)

        PushManager.instance.init(application)
        LelinkManager.getInstance().init(application)
    }

    override fun onDestroy() {
        // The web view is detached from its parent, stopped, emptied and destroyed before
        // super.onDestroy; the presenter is stopped afterwards.
        val pw: ProgressWeb? = main_pw
        pw?.run {
            loadUrl("")
            (parent as? ViewGroup)?.removeView(this)
            stopLoading()
            removeAllViews()
            destroy()
        }
        super.onDestroy()
        presenter?.stop()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A relaunch into the existing instance goes through the same extras handling as onCreate.
        handleIntent(intent, true)
    }

    override fun onResume() {
        super.onResume()
        presenter?.resume()
        SensorsAnalyticsHelper.trackEvent("a_page_main_tab")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // initFragments reads this back as position after recreation; it is 0 when the bar is
        // missing.
        outState.putInt("position", bottom_bar?.currentPosition ?: 0)
    }

    fun selectTab(position : Int){
        bottom_bar?.selectTab(position)
    }

    /** Passes the coupon's page on through the share sheet, so friends can take the coupons left. */
    fun shareCoupon(data: com.belvatia.activity.data.model.CouponBean) {
        // The chooser gets no title, and the shared text is the url field inside data.data.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, data.data.url)
        startActivity(Intent.createChooser(send, null))
    }

    /** After a redeemed course (result 103 from the Mine tab) the course tab shows it. */
    fun toExercise() {
        // Index 2 is the CourseHomeFragment tab.
        selectTab(2)
    }

    override fun onLoginFailed() {
        // Falls back to the first tab.
        bottom_bar?.selectTab(0)
    }

    /**
     * 首页Banner引导
     */
    fun showHomeCampGuide(anchor: View) {
        // Stored in campGuideView so that isGuideShowing sees it. A tap on the highlighted anchor
        // goes to StartLearnClickListener and a tap outside goes to CloseBannerClickListener;
        // auto-dismiss is off.
        campGuideView = HomeTaskGuideView.Builder(this)
            .setAnchorView(anchor)
            .setParentView(parentFl)
            .setHighlightResId(R.drawable.detail_guide_shape)
            .setPadding(
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(20f),
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(20f)
            )
            .setTipResId(R.layout.guide_home_camp_tip)
            .setTipPosition(2)
            .setTipSpacing(DensityUtils.dp2px(5f))
            .setOnTargetClickListener(StartLearnClickListener)
            .setOnOutsideClickListener(CloseBannerClickListener)
            .setCornerRadius(DensityUtils.dp2px(20f).toFloat())
            .setAutoDismiss(false)
            .setTipImage(true, DensityUtils.dp2px(60f))
            .setDismissListener(object : HomeTaskGuideView.DismissListener {
                override fun onDismiss() {
                    // Dismissal also hides the home fragment's guide finger.
                    homeFragment?.hideGuideFinger()
                }
            })
            .build()
        campGuideView?.show()
        // The done flag is set as soon as the guide is shown, however it is later closed.
        MmkvPreferences.isGuideHomeCampTrialDone = true
        SensorsAnalyticsHelper.trackEvent("view_xby_main_banner_mask_guidance")

    }

    /**
     * 选年级
     * @param cancelable 能否取消，true则点击任意处或点击Back键可以取消；false则不能取消，只能选择一种年级
     * @param listener 对话框消失回调函数
     */
    override fun showGradeDialog(grade : String?, cancelable : Boolean, listener : DialogInterface.OnDismissListener?) {
        // Skipped when the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            // Exposure is tracked only in the non-cancelable case: through CommonRepository and
            // MobclickAgent in the A version, and through SensorsAnalyticsHelper otherwise.
            if (!cancelable){
                if(GuideABPreferences.isAVersion()){
                    CommonRepository.instance.onEvent("O_E_GradePopExposure")
                    MobclickAgent.onEvent(this, "O_E_GradePopExposure")
                }else{
                    SensorsAnalyticsHelper.trackEvent("O_E_TestVGradeExposure" , null)
                }
            }

            val selectDialog = GradeSelectDialog(this)
            selectDialog.setListener(object : GradeSelectDialog.OnGradeSelectListener {
                override fun onGradeSelected(item: String) {
                    // Choice events follow the same cancelable and A/B split, with O_E_SelectGrade
                    // sent in both variants; the grade reaches the presenter in every case.
                    if (!cancelable){
                        CommonRepository.instance.onEvent("O_E_SelectGrade")
                        if(GuideABPreferences.isAVersion()){
                            CommonRepository.instance.onEvent("O_E_GradePopChoose")
                            MobclickAgent.onEvent(this@MainActivity, "O_E_GradePopChoose")
                        }else{
                            SensorsAnalyticsHelper.trackEvent("O_E_TestVGradeClick" , null)
                        }
                    }
                    presenter?.selectGrade(item)
                }
            })
            // The cancelable flag controls both Back-key and outside-touch cancelling; the
            // caller's listener is attached as the dismiss listener.
            selectDialog.setCancelable(cancelable)
            selectDialog.setCanceledOnTouchOutside(cancelable)
            selectDialog.setOnDismissListener(listener)
            selectDialog.show()
        }
    }

    /**
     * 引导用户点击课程小书
     */
    fun showCourseBookGuide(
        anchor: View,
        listener: HomeTaskGuideView.DismissListener?
    ) {
        // Unlike the home guide, this one plays course_book_guide_tip_audio, places its tip at
        // position 1 and sends taps to CourseBookClickListener and CloseCourseBookClickListener.
        courseBookGuideView = HomeTaskGuideView.Builder(this)
            .setHighlightResId(R.drawable.detail_guide_red_shape)
            .setPadding(
                DensityUtils.dp2px(11f),
                DensityUtils.dp2px(10f),
                DensityUtils.dp2px(9f),
                DensityUtils.dp2px(9f)
            )
            .setAnchorView(anchor)
            .setParentView(parentFl)
            .setAudioId(R.raw.course_book_guide_tip_audio)
            .setAutoDismiss(false)
            .setTipResId(R.layout.course_book_guide_tip)
            .setTipPosition(1)
            .setTipSpacing(DensityUtils.dp2px(5f))
            .setOnTargetClickListener(CourseBookClickListener)
            .setOnOutsideClickListener(CloseCourseBookClickListener)
            .setTipImage(true)
            .setDismissListener(object : HomeTaskGuideView.DismissListener {
                override fun onDismiss() {
                    // The caller's listener may be null, in which case dismissal adds nothing
                    // here.
                    listener?.onDismiss()
                }
            })
            .build()
        courseBookGuideView?.show()
        SensorsAnalyticsHelper.trackEvent("view_course_book_mask_guidance")
    }

    fun setPresenterDismissListener(listener: DialogInterface.OnDismissListener?){
        // Hands the listener to the presenter's grade selector; this does nothing before the
        // presenter exists.
        presenter?.showGradeSelector(listener)
    }

    private fun handleIntent(intent: Intent?, isNewIntent : Boolean) {
        // The notification extra takes precedence over show_tab when both are present.
        intent?.let { recheckedIntent ->
            //跳入七鱼聊天界面
            if (recheckedIntent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
                QiyuMessageActivity.start(this, null)
            } else if (recheckedIntent.hasExtra("show_tab")) {
                val showTab = recheckedIntent.getIntExtra("show_tab", 0)
                // Values of 5 or more are dropped; 0 to 4 select the matching tab.
                if (showTab < 5) {
                    bottom_bar?.selectTab(showTab)
                }
            }
            // Replaces the activity's intent with an empty one, so later getIntent calls no longer
            // see these extras.
            setIntent(Intent())
        }
    }
}
