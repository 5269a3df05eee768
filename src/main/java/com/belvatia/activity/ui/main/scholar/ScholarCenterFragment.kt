/*
 * Shows the scholarship center: a task list with a header for the invite and wish entries, plus a
 * tabbed goods pager, with most taps opening web pages in BrowserActivity. ScholarCenterPresenter
 * drives the data by calling this fragment's ScholarView methods, and the fragment forwards list
 * clicks back to it. Setup is delayed to onFirstAppear: the stub is inflated, then views are
 * wired, then the presenter is created and started. After that, each onVisible refreshes tasks and
 * onDestroyView stops the presenter. showBanner stores bannerUrl and the invite entry reads it
 * later.
 */
package com.belvatia.activity.ui.main.scholar

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.event.ScholarCenterVisibleEvent
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.DayDayRedPageData
import com.belvatia.activity.data.model.SwitchCourseTabBean
import com.belvatia.activity.data.model.TaskBean
import com.belvatia.activity.data.model.TaskCoinData
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.personal.PersonalActivity
import com.belvatia.activity.ui.poster.PosterCreateActivity
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.widget.LoadingLayout
import com.belvatia.activity.widget.dialog.RedPageDialog
import kotlinx.android.synthetic.main.fragment_scholar_center.*
import kotlinx.android.synthetic.main.header_view_scholar_center.view.*
import org.greenrobot.eventbus.EventBus

class ScholarCenterFragment : BaseFragment(), ScholarView {

    /**
     * Declared as ScholarTaskView but assigned a ScholarCenterPresenter in onFirstAppear; until
     * then every presenter?. call here does nothing.
     */
    private var presenter: ScholarTaskView? = null
    /**
     * Kept so showBanner can write the header texts; it stays null before onFirstAppear, and
     * showBanner then only stores the URL.
     */
    private var headerView: View? = null
    /**
     * Held so showDayDayRedPage can skip building a second dialog while this one is showing.
     */
    private var redPageDialog: RedPageDialog? = null

    /**
     * Indexed by tab position in createTabView, so position 0 gets the first title.
     */
    private val tabTitles = arrayOf("推荐", "文具", "玩具", "生活用品")
    
    /**
     * Built with the fragment but only forwards clicks to the presenter, so taps before
     * onFirstAppear are ignored.
     */
    private val taskAdapter = ScholarTaskAdapter(arrayListOf(), object : ScholarTaskAdapter.OnTaskItemClickListener {
        override fun onTaskStatusClick(task: TaskBean.Task) {
            presenter?.onTaskStatusClick(task)
        }

        override fun onExpandToggle(position: Int) {
            presenter?.onExpandToggle(position)
        }

        override fun onEmptyItemClick() {
            presenter?.onEmptyItemClick()
        }
    })

    /**
     * Empty means the invite entry falls back to the winning record page; showBanner overwrites
     * it.
     */
    private var bannerUrl = ""

    override fun provideLayout(): Int {
        return R.layout.fragment_scholar_center
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun onFirstAppear() {
        super.onFirstAppear()
        // Inflates the stubbed content once, on first appearance, before any listener below is
        // set.
        view!!.findViewById<ViewStub>(R.id.fragment_scholar_stub).inflate()
        //状态栏方法
        ImmersionBar.setTitleBar(activity, toolbar_fl)
        // The same status and navigation bar styling is applied again in onVisible each time the
        // page shows.
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.result_score_text)
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.result_score_text)
            navigationBarDarkIcon(true, 0.2f)
            init()
        }
        // The retry tap restarts the presenter and posts the same visible event that onVisible
        // posts.
        loadingLayout?.setClickListener(View.OnClickListener {
            presenter?.start()
            EventBus.getDefault().post(ScholarCenterVisibleEvent(true))
        })
        order_iv.setOnClickListener {
            // jump to order page
            if (AppLike.instance.isGuest) {
                // Guests are sent to the login page (goLogin opens it) instead of the link,
                // and nothing else happens.
                goLogin()
                return@setOnClickListener
            }
            BrowserActivity.launch(context, WebUrls.myOrderUrl, null)
        }
        // scholar_ll, head_bg and scholar_sub_tv all use the same guest check and open the same
        // scholarship list URL.
        scholar_ll.setOnClickListener {
            // jump to my scholarship list
            if (AppLike.instance.isGuest) {
                goLogin()
                return@setOnClickListener
            }
            BrowserActivity.launch(context, WebUrls.myScholarshipListUrl, null)
        }
        head_bg.setOnClickListener {
            // jump to my scholarship list
            if (AppLike.instance.isGuest) {
                goLogin()
                return@setOnClickListener
            }
            BrowserActivity.launch(context, WebUrls.myScholarshipListUrl, null)
        }
        scholar_sub_tv.setOnClickListener {
            // jump to my scholarship list
            if (AppLike.instance.isGuest) {
                goLogin()
                return@setOnClickListener
            }
            BrowserActivity.launch(context, WebUrls.myScholarshipListUrl, null)
        }

        // init tab data
        tasks_rv.isNestedScrollingEnabled = false
        tasks_rv.layoutManager = LinearLayoutManager(context)
        tasks_rv.adapter = taskAdapter
        // Inflated against tasks_rv without attaching, so it gets layout params from the list; the
        // adapter adds it as a header below.
        val head = LayoutInflater.from(context).inflate(R.layout.header_view_scholar_center, tasks_rv, false)
        headerView = head
        head.invite_cl.setOnClickListener {
            // open the banner link, or the winning record page when there is none
            if (AppLike.instance.isGuest) {
                goLogin()
                return@setOnClickListener
            }
            // Example: before showBanner, bannerUrl is "" and userWinningRecordUrl opens; after a
            // banner with URL X, X opens instead.
            val url = if (bannerUrl.isEmpty()) WebUrls.userWinningRecordUrl else bannerUrl
            BrowserActivity.launch(context, url, null)
        }
        head.wish_cl.setOnClickListener {
            // jump to my wish list
            if (AppLike.instance.isGuest) {
                goLogin()
                return@setOnClickListener
            }
            BrowserActivity.launch(context, WebUrls.myWishListUrl, null)
        }
        taskAdapter.addHeaderView(head)

        // init tab view
        goods_vp.adapter = ScholarPagerAdapter(childFragmentManager)
        // Keeps up to three pages on each side of the current one alive instead of recreating them
        // on swipes.
        goods_vp.offscreenPageLimit = 3
        tab_layout.setupWithViewPager(goods_vp)
        // Runs after setupWithViewPager so the tabs exist; each tab gets a custom view styled by
        // createTabView.
        for (i in 0 until tab_layout.tabCount) {
            tab_layout.getTabAt(i)?.customView = createTabView(i)
        }
        // Selected tabs turn bold at 18dp with the indicator shown, and unselected tabs go back to
        // 15dp with the indicator hidden. This keeps the styling in step after the initial state
        // set in createTabView.
        tab_layout.addOnTabSelectedListener( object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.tab_title_tv).run {
                        isEnabled = true
                        typeface = Typeface.DEFAULT_BOLD
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f)
                    }
                    findViewById<View>(R.id.indicator_view).run {
                        visibility = View.VISIBLE
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.apply {
                    findViewById<TextView>(R.id.tab_title_tv).run {
                        isEnabled = false
                        typeface = Typeface.DEFAULT
                        setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
                    }
                    findViewById<View>(R.id.indicator_view).run {
                        visibility = View.INVISIBLE
                    }
                }
            }

        })

        // start show page data
        presenter = ScholarCenterPresenter(context, this)
        presenter?.start()
    }

    private fun createTabView(position: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.scholar_tab_item_view, null).apply {
            findViewById<TextView>(R.id.tab_title_tv).run {
                text = tabTitles[position]
                // Only position 0 starts enabled, bold and with a visible indicator, matching the
                // tab that is selected at first.
                isEnabled = position == 0
                if (position == 0) {
                    typeface = Typeface.DEFAULT_BOLD
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP,18f)
                } else {
                    typeface = Typeface.DEFAULT
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP,15f)
                }
            }
            findViewById<View>(R.id.indicator_view).run {
                visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Sends one analytics event each time the fragment becomes visible in support-fragment
        // terms.
        SensorsAnalyticsHelper.trackEvent("a_page_scholar_center_home")
    }

    override fun onVisible() {
        super.onVisible()
        ImmersionBar.with(this).apply {
            navigationBarColor(R.color.result_score_text)
            statusBarDarkFont(true, 0.2f)
            statusBarColor(R.color.result_score_text)
            navigationBarDarkIcon(true, 0.2f)
            init()
        }
        // Reloads tasks on every return to the page, not just the first, then posts the visible
        // event.
        presenter?.refreshTasks()
        EventBus.getDefault().post(ScholarCenterVisibleEvent(true))
    }

    override fun showTaskList(list: List<ScholarTaskAdapter.Item>) {
        // Replaces the whole task list rather than appending; the header added in onFirstAppear is
        // kept by the adapter.
        taskAdapter.replaceData(list)
    }

    override fun showToast(scholar: String) {
        // Puts the given string into scholar_tv; no toast is shown.
        scholar_tv.text = scholar
    }

    override fun showTaskCoin(scholar: TaskCoinData) {
        // Skips the dialog once the fragment is detached; the safe cast passes null when the host
        // is not a BaseActivity.
        if (context != null) {
            ScholarshipDialogHelper.showScholarship(
                activity as? BaseActivity,
                scholar.increaseScholarship,
                scholar.totalScholarship,
                scholar.vipMultiple,
                title = "任务完成",
                goldUntilWish = scholar.scholarUntilWish
            )
        }
    }

    override fun showDayDayRedPage(data: DayDayRedPageData) {
        // Only one red page dialog at a time: a repeated call while it is showing returns at once.
        if (redPageDialog?.isShowing == true) return
        if (context != null) {
            redPageDialog = RedPageDialog(context!!, data.bgImageUrl, data.btnImageUrl).apply {
                setListener(object : RedPageDialog.RedPageDialogListener {
                    override fun onDetailClick() {
                        // Example: a null or empty detailUrl opens assistRecordListUrl, and any
                        // other value opens as given.
                        val url = data.detailUrl ?: ""
                        val tUrl = if (url.isNullOrEmpty()) {
                            WebUrls.assistRecordListUrl
                        } else {
                            url
                        }
                        BrowserActivity.launch(this@ScholarCenterFragment.context, tUrl, null)
                    }

                    override fun onClose() {
                    }
                })
            }
            redPageDialog?.show()
        }
    }

    /**
     * The getter always returns the synthetic scholar_loading_layout and the setter discards
     * assignments, so the base class cannot swap it.
     */
    override var loadingLayout: LoadingLayout?
        get() = scholar_loading_layout
        set(_) {}

    override fun goLogin() {
        // open login page
        openLoginPage()
    }

    override fun showBanner(image: BannerEntranceInfoBean.BannerImage?) {
        image?.apply {
            bannerUrl = url ?: ""
            if (headerView != null) {
                image.imageParams?.textInfo?.title?.let {
                    headerView?.invite_cl_title_tv?.text = it
                }
                val subTitle = image.imageParams?.textInfo?.subTitle
                headerView?.invite_cl_dec_tv?.text = subTitle
            }
        }
    }

    /**
     * Calls toExercise on the host; the hard cast throws if the host is not a MainActivity.
     */
    override fun showCoinAnimation() {
        (activity as MainActivity).toExercise()
    }

    override fun showEmptyState() {
        // Opens PosterCreateActivity with the fragment's context.
        PosterCreateActivity.start(context)
    }

    override fun showRetry() {
        (activity as MainActivity).toExercise()
        // After toExercise on MainActivity, posts SwitchCourseTabBean(1) on the default EventBus.
        EventBus.getDefault().post(SwitchCourseTabBean(1))
    }

    override fun hideRetry() {
        // Opens PersonalActivity with the fragment's context.
        PersonalActivity.start(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter with the view; the presenter reference is kept, so later presenter?.
        // calls still reach it.
        presenter?.stop()
    }
}
