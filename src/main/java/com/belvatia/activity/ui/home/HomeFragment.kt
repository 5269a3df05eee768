package com.belvatia.activity.ui.home

import android.os.Bundle
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.AppUpgradeData
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.Urls
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.bind.BindPhoneFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.home.course.CourseHomeFragment
import com.belvatia.activity.ui.home.mine.MineFragment
import com.belvatia.activity.ui.home.quality.QualityFragment
import com.belvatia.activity.ui.home.tools.ToolsFragment
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.widget.bottombar.BottomBar
import com.belvatia.activity.widget.bottombar.BottomBarItem
import com.belvatia.activity.widget.dialog.PraiseDialog
import com.belvatia.activity.widget.dialog.UpgradeDialog
import com.belvatia.activity.widget.dialog.VipAlertDialog

class HomeFragment : BaseFragment(), HomeContract.View {

    private var presenter: HomeContract.Presenter? = null

    private var fragments: Array<BaseFragment>? = null
    private var tags: Array<String>? = null

    override fun provideLayout(): Int = R.layout.fragment_home

    override fun enableToolbar(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base class always receives null here, never the saved state.
        super.onViewCreated(view, null)

        val quality = BottomBarItem(R.drawable.main_bottom_bar_tab_quality, R.string.course_quality)
        val course = BottomBarItem(R.drawable.main_bottom_bar_tab_course, R.string.course_home)
        val tools = BottomBarItem(R.drawable.main_bottom_bar_tab_tools, R.string.course_tools)
        val mine = BottomBarItem(R.drawable.main_bottom_bar_tab_mine, R.string.course_mine)

        requireView().findViewById<BottomBar>(R.id.bottom_bar).setTabCount(4)
        requireView().findViewById<BottomBar>(R.id.bottom_bar).setResource(quality, course, tools, mine)
        // Position 1 is the course tab, matching the course fragment that initFragments shows
        // first.
        requireView().findViewById<BottomBar>(R.id.bottom_bar).currentPosition = 1

        requireView().findViewById<BottomBar>(R.id.bottom_bar).setOnTabClickListener(object : BottomBar.OnTabClickListener {
            override fun shouldSelectTab(position: Int, prePosition: Int): Boolean {
                // The listener supplies (position, prePosition), and switchFragment takes them as
                // (pre, next).
                switchFragment(prePosition, position)
                return true
            }
        })

        presenter = HomePresenter(context, this)
        presenter?.start()

        initFragments()

        //隐藏软键盘
        hideSoftInput()
    }

    override fun onFirstAppear() {
        presenter?.inflated()
    }

    override fun onViewAppear() {
        super.onViewAppear()
        presenter?.resume()
    }

    override fun bindPhone() {
        val bind = BindPhoneFragment.newInstance(false)
        start(bind)
    }

    override fun showAppUpgrade(data: AppUpgradeData, closeable: Boolean) {
        context?.let {
            UpgradeDialog(it)
                    .setUpgradeMessage(data.content)
                    .setEnableClose(closeable)
                    .setButtonOnclickListener {
                        AppUtils.jumpAppStore()
                    }
                    .show()
        }
    }

    override fun showVipAlert(expireDays: Int) {
        context?.let {
            val tip = "您的会员还有<font color='#ff4254'>${expireDays}天</font>到期，到期后将无法享受小学宝教学服务，赶快续费吧~"
            VipAlertDialog(it)
                    .setTip(tip)
                    .setBtnText("立即续费")
                    .setOnBtnClickListener {
                        val browser = BrowserFragment.newInstance(Urls.URL_VIP_CENTER, 1)
                        start(browser)
                    }
                    .show()
        }
    }

    override fun showPraiseDialog() {
        context?.let { ctx ->
            PraiseDialog(ctx).setListener(View.OnClickListener {
                Repository.instance.postTaskCoinAvailable(TaskType.GIVE_PRAISE.id, null)?.let {
                    addDisposable(it)
                }
                // Praising requests the praise task reward and stores true. The third listener
                // stores false.
                PreferenceStore.setRejectOrPraised(ctx, true)
            }, null, View.OnClickListener { PreferenceStore.setRejectOrPraised(ctx, false) })
                    .show()
        }
    }

    private var lastClickMills: Long = 0

    override fun onBackPressedSupport(): Boolean {
        val mills = System.currentTimeMillis()
        // A second press within 2000 ms exits, and otherwise the press time is stored. Presses at
        // t and t+1500 exit. Presses at t and t+2500 only store t+2500. Zero means no earlier
        // press. Back is always consumed.
        if (lastClickMills != 0L && mills - lastClickMills <= 2000) {
            finish()
        } else {
            toast("再次点击退出小学宝")
            lastClickMills = mills
        }
        return true
    }

    private fun initFragments() {
        // Child fragments already held by childFragmentManager, as after recreation, are reused
        // instead of adding duplicates.
        val qualityFragment = findChildFragment(QualityFragment::class.java) ?: QualityFragment()
        val courseFragment = findChildFragment(CourseHomeFragment::class.java) ?: CourseHomeFragment()
        val toolsFragment = findChildFragment(ToolsFragment::class.java) ?: ToolsFragment()
        val mineFragment = findChildFragment(MineFragment::class.java) ?: MineFragment()

        // The order must match the bottom bar items (quality, course, tools, mine), since bar
        // positions index this array directly.
        fragments = arrayOf(qualityFragment, courseFragment, toolsFragment, mineFragment)
        tags = Array(4) {
            when (it) {
                0 -> "quality"
                1 -> "course"
                2 -> "tools"
                3 -> "mine"
                else -> throw IllegalArgumentException("Index out of range")
            }
        }

        fragments?.let {
            val transaction = childFragmentManager.beginTransaction()
            // Only the course tab is added up front. Other tabs are added on their first switch.
            if (!courseFragment.isAdded) transaction.add(R.id.fl_content, courseFragment)
            transaction.show(courseFragment).commitAllowingStateLoss()
        }
    }

    private fun switchFragment(pre: Int, next: Int) {
        // Clicking the current tab changes nothing.
        if (pre == next) return
        fragments?.let {
            val preFragment = it[pre]
            val nextFragment = it[next]

            val transaction = childFragmentManager.beginTransaction()
            // Each tab is added once, then toggled with hide and show, so its view is kept rather
            // than rebuilt.
            if (!nextFragment.isAdded) transaction.add(R.id.fl_content, nextFragment)
            transaction
                    .hide(preFragment)
                    .show(nextFragment)
                    .commitAllowingStateLoss()
        }
    }

    fun showSelectCourse() {
        // Moves the bar to position 0, the quality tab.
        requireView().findViewById<BottomBar>(R.id.bottom_bar).selectTab(0)
    }

}
