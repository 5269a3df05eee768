/*
 * Shows a course screen with a tab bar over a pager of subject pages. On first appearance it
 * inflates its layout stub, styles the system bars, gets a view model shared with the host
 * activity, builds the pager with four default pages, watches the edition list and starts a
 * presenter that triggers the first reload. Each edition list received rebuilds the titles and
 * pages: the first existing page is kept, one page is added for each mapped subject, and the
 * custom tab views are made again. The index of the highlighted tab is kept in selectedTab so
 * rebuilt tab views show the same selection.
 */
package com.belvatia.activity.ui.main.quality

import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.main.quality.chinese.ChinesePageFragment
import com.belvatia.activity.ui.main.quality.endlish.EnglishPageFragment
import com.belvatia.activity.ui.main.quality.math.MathPageFragment
import com.belvatia.activity.ui.main.quality.recommend.RecommendPageFragment
import com.belvatia.activity.ui.main.quality.single.QualityCourseSingleFragment
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import kotlinx.android.synthetic.main.fragment_quality_course.*
import kotlinx.android.synthetic.main.item_top_tab.view.*

/**
 * 课程中心
 */
class QualityCourseFragment : BaseFragment(), QualityCourseView {

    // Scoped to the activity in onFirstAppear and null before that, so calls made through it
    // earlier do nothing.
    private var viewModel: QualityCourseViewModel? = null
    private var presenter: QualityCoursePresenterImpl? = null
    private var pagerAdapter: QualityCoursePagerAdapter? = null

    // Kept index-aligned with the adapter's fragments; createTabView reads it by tab index, so it
    // needs an entry for every tab.
    private var tabTitles: ArrayList<String> = arrayListOf("推荐", "语文", "数学", "英语")

    // Set only by onTabSelected; reload moves the pager to 0 and relies on that callback to update
    // this.
    private var selectedTab: Int = 0


    // Example: editions with subject ids 2, 5, 1 give three titles (the first one, then the names
    // for 2 and 1) and three pages (the kept first page, Math, Chinese), while id 5 is dropped.
    private fun observeEditions() {
        viewModel?.editionInfoList?.observe(this, Observer { editionList ->
            tabTitles =  arrayListOf("推荐")
            val fragmentList = arrayListOf<QualityCourseSingleFragment>()
            // Reuses the current first page instead of creating a new one, matching
            // getItemPosition, which keeps only that page in place.
            pagerAdapter?.fragments?.firstOrNull()?.let {
                fragmentList.add(it)
            }
            editionList.forEach {
                // Subject ids that createPageFragment does not map add neither a title nor a page.
                createPageFragment(it.subjectId)?.let { page ->
                    tabTitles.add(it.subjectName)
                    fragmentList.add(page)
                }
            }
            // Non-first pages report POSITION_NONE, so notifyDataSetChanged makes the pager drop
            // them and request the new ones through getItem.
            pagerAdapter?.fragments = fragmentList
            pagerAdapter?.notifyDataSetChanged()
            // TabLayout rebuilds its tabs from the adapter when the data changes, which removes
            // the custom views, so they are set again here.
            for (i in 0 until quality_course_tab_layout.tabCount) {
                quality_course_tab_layout.getTabAt(i)?.customView = createTabView(i)
            }
        })
    }

    // Styling must match the tab listener: the selected tab is enabled, bold, 18dp and shows the
    // indicator, while the others are 15dp with the indicator INVISIBLE so they keep its space.
    private fun createTabView(index: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_top_tab, null)
        view.tab_title_tv.text = tabTitles[index]
        view.tab_title_tv.isEnabled = index == selectedTab
        if (index == selectedTab) {
            view.tab_title_tv.typeface = Typeface.DEFAULT_BOLD
            view.tab_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            view.indicator_view.visibility = View.VISIBLE
        } else {
            view.tab_title_tv.typeface = Typeface.DEFAULT
            view.tab_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            view.indicator_view.visibility = View.INVISIBLE
        }
        return view
    }

    // subject ids: 1 = Chinese, 2 = math, 3 = English
    private fun createPageFragment(subjectId: Int): QualityCourseSingleFragment? {
        return when (subjectId) {
            1 -> ChinesePageFragment()
            2 -> MathPageFragment()
            3 -> EnglishPageFragment()
            else -> null
        }
    }

    // The adapter is set before setupWithViewPager so the tabs are built from the four default
    // pages, and custom views can only be attached after that.
    private fun initView() {

        pagerAdapter = QualityCoursePagerAdapter(childFragmentManager)
        // A limit of 4 on each side keeps all four default pages alive while switching tabs.
        quality_course_view_page.offscreenPageLimit = 4
        quality_course_view_page.adapter = pagerAdapter
        quality_course_tab_layout.setupWithViewPager(quality_course_view_page)
        for (i in 0 until quality_course_tab_layout.tabCount) {
            quality_course_tab_layout.getTabAt(i)?.customView = createTabView(i)
        }
        quality_course_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    view.tab_title_tv.isEnabled = false
                    view.tab_title_tv.typeface = Typeface.DEFAULT
                    view.tab_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    view.indicator_view.visibility = View.INVISIBLE
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0.
                selectedTab = tab?.position ?: 0
                tab?.customView?.let { view ->
                    view.tab_title_tv.isEnabled = true
                    view.tab_title_tv.typeface = Typeface.DEFAULT_BOLD
                    view.tab_title_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
                    view.indicator_view.visibility = View.VISIBLE
                }
            }

        })

        // Only works when the host is MainActivity; otherwise the tap does nothing.
        quality_course_grade_tv.setOnClickListener {
            val activity = activity as? MainActivity
            activity?.showGradeDialog(null, true, null)
        }

        setRetryClickListener {
            reload()
        }
    }

    // Called by the presenter on start, after login and when local info changes; it flags a
    // refresh, asks the view model to load editions, shows the loading state, then resets the
    // pager and grade label.
    override fun reload() {
        viewModel?.needsRefresh = true
        viewModel?.loadCourseEdition(this)
        showContentLoading()
        quality_course_view_page.currentItem = 0
        quality_course_grade_tv.text = GradeUtils.getCurrentGradeName()
        // The first page is scrolled to top because the pager was just moved to index 0.
        val fragment = (quality_course_view_page.adapter as? QualityCoursePagerAdapter)?.fragments?.firstOrNull()
        fragment?.scrollToTop()
    }

    override fun refreshCurrentPage() {
        (quality_course_view_page.adapter as? QualityCoursePagerAdapter)?.apply {
            // The bounds check protects against a current index past the end after the list was
            // replaced with fewer pages.
            if (quality_course_view_page.currentItem < fragments.size) {
                fragments[quality_course_view_page.currentItem].scrollToTop()
            }
        }
    }

    override fun provideLayout(): Int = R.layout.fragment_quality_course

    // Unregisters before the view is torn down so bus events stop calling reload or
    // refreshCurrentPage on destroyed views.
    override fun onDestroyView() {
        presenter?.unregister()
        super.onDestroyView()
    }

    override fun onFirstAppear() {
        super.onFirstAppear()
        // The stub must be inflated before any synthetic view lookups below; this throws if the
        // fragment has no view.
        view!!.findViewById<ViewStub>(R.id.fragment_quality_course_stub).inflate()
        ImmersionBar.setTitleBar(this, quality_course_title_fl)
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorAccent)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.colorAccent)
            .navigationBarDarkIcon(true, 0.2f)
            .init()

        // Throws if the fragment is not attached; sharing the activity scope keeps the loaded
        // editions across fragment instances.
        viewModel = ViewModelProviders.of(activity!!).get(QualityCourseViewModel::class.java)
        initView()
        observeEditions()

        // Created last because start calls reload, which needs the view model and the initialized
        // views.
        presenter = QualityCoursePresenterImpl(context, this)
        presenter?.start()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        SensorsAnalyticsHelper.trackEvent("a_page_select_course_home")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    // Applies the same bar styling as onFirstAppear each time the fragment becomes visible.
    override fun onVisible() {
        super.onVisible()
        ImmersionBar.with(this)
            .navigationBarColor(R.color.colorAccent)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.colorAccent)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
    }

    class QualityCoursePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Default order matches the default tabTitles.
         */
        var fragments: ArrayList<QualityCourseSingleFragment>  = arrayListOf(RecommendPageFragment(), ChinesePageFragment(), MathPageFragment(), EnglishPageFragment())

        override fun getItem(position: Int): QualityCourseSingleFragment {
            return fragments[position]
        }

        override fun getItemPosition(obj: Any): Int {
            // Classes are compared by simple name; the matching page keeps its slot, and all
            // others are recreated on every data change.
            return if (obj::class.java.simpleName == RecommendPageFragment::class.java.simpleName) {
                super.getItemPosition(obj)
            } else {
                POSITION_NONE
            }
        }

        /**
         * Returning null means no page state is saved with the pager.
         */
        override fun saveState(): Parcelable? {
            return null
        }

        override fun getCount(): Int = fragments.size

    }
}
