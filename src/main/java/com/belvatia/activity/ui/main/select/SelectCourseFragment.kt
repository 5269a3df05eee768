/*
 * Drives a course-selection screen with three subject tabs bound to a pager, a grade label, up to
 * four course-type entries and an optional banner. onViewCreated styles the status bar and links
 * the tab strip and pager. It then sets up the grade label and creates and starts a presenter that
 * is given this fragment as its SelectCourseView. The overridden view methods are how that
 * presenter's results reach the screen. onDestroyView stops the presenter and drops the pager
 * adapter, so each new view gets a fresh presenter and adapter.
 */
package com.belvatia.activity.ui.main.select

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.addPageListener
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.SelectCourseHomeBean
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.image.base.ImageLoadScaleType
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.ui.main.course.CourseHomeFragment
import com.belvatia.activity.ui.main.select.list.CourseProductListActivity
import com.belvatia.activity.ui.main.select.single.SelectCourseSingleAdapter
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.ScreenUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_select_course.*

class SelectCourseFragment : BaseFragment(), SelectCourseView {

    // Null until onViewCreated runs, so callers reach it through safe calls that do nothing before
    // then.
    private var presenter: SelectCoursePresenterContract? = null

    /**
     * fragment集合
     */
    private var pagerAdapter: SelectCoursePagerAdapter? = null

    override fun enableMultiStatus(): Boolean {
        return true
    }

    /**
     * 显示四大模块信息
     */
    override fun showMainTypes(typeCourseList: List<SelectCourseHomeBean.TypeCourse>, showAll: Boolean) {
        // Only indices 0 to 3 have a slot: with six entries, indices 4 and 5 match no branch and
        // are ignored. With two entries, slots three and four keep whatever they showed before.
        val typeCourseListSize = typeCourseList.size
        for (index in 0 until typeCourseListSize) {
            val typeCourse = typeCourseList[index]
            when (index) {
                0 -> {
                    XXBImageLoader.instance.displayImageNoHolder(context, typeCourse.icon, iconOne, ImageLoadScaleType.TYPE_FIT_XY)
                    with(labelOne) {
                        text = typeCourse.name
                    }
                    // The lambda captures this call's typeCourse and showAll, so each later call
                    // replaces the listener with the new values.
                    llOne.setOnClickListener { startCourseList(typeCourse.courseType, typeCourse.name, showAll) }
                }
                1 -> {
                    XXBImageLoader.instance.displayImageNoHolder(context, typeCourse.icon, iconTwo, ImageLoadScaleType.TYPE_FIT_XY)
                    with(labelTwo) {
                        text = typeCourse.name
                    }
                    llTwo.setOnClickListener { startCourseList(typeCourse.courseType, typeCourse.name, showAll) }
                }
                2 -> {
                    XXBImageLoader.instance.displayImageNoHolder(context, typeCourse.icon, iconThree, ImageLoadScaleType.TYPE_FIT_XY)
                    with(labelThree) {
                        text = typeCourse.name
                    }
                    llThree.setOnClickListener { startCourseList(typeCourse.courseType, typeCourse.name, showAll) }
                }
                3 -> {
                    XXBImageLoader.instance.displayImageNoHolder(context, typeCourse.icon, iconFour, ImageLoadScaleType.TYPE_FIT_XY)
                    with(labelFour) {
                        text = typeCourse.name
                    }
                    llFour.setOnClickListener { startCourseList(typeCourse.courseType, typeCourse.name, showAll) }
                }
            }
        }
    }

    /**
     * 显示活动入口信息
     */
    override fun showBanner(campInfo: BannerEntranceInfoBean.BannerEntrance) {
        // Only the first image is used. A null or empty images list leaves the cover exactly as it
        // was, without hiding it.
        campInfo.images?.firstOrNull()?.let {
            with(campCover) {
                val lp = layoutParams
                // This undoes the zero height set by showNoBanner, so the loaded image can size
                // the view again.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layoutParams = lp
            }
            campCover.visibility = View.VISIBLE
            XXBImageLoader.instance.displayImage(context, it.image, campCover, ImageLoadScaleType.TYPE_FIT_XY)
            // The listener keeps a reference to this fragment so it can reach its context and
            // activity on click.
            campCover.setOnClickListener(BannerClickListener(it, this))
        }
    }

    /**
     * 不显示活动入口信息
     */
    override fun showNoBanner() {
        campCover.visibility = View.GONE
        with(campCover) {
            val layoutParams = layoutParams
            // The height is forced to 0 as well as GONE, and showBanner restores WRAP_CONTENT.
            layoutParams.height = 0
            campCover.layoutParams = layoutParams
        }
    }

    override fun refreshUserInfo() {
        gradeTv.text = GradeUtils.getCurrentGradeName()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stopped with the view, and the pager adapter that holds its lists dropped; onViewCreated
        // makes a new presenter next time, whose first courses build a new adapter.
        presenter?.stop()
        // Clearing this makes the next showCourses build a new adapter instead of notifying the
        // old one.
        pagerAdapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置状态栏样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.lightGrayColor)
                .navigationBarDarkIcon(true, 0.2f)
                .init()

        // A retry asks the presenter for the home data again, and does nothing if there is no
        // presenter yet.
        setRetryClickListener(View.OnClickListener { presenter?.requestHomeSource() })

        val titles = arrayListOf<CustomTabEntity>(
                CourseHomeFragment.TabEntry("语文"),
                CourseHomeFragment.TabEntry("数学"),
                CourseHomeFragment.TabEntry("英语"))

        tab.setTabData(titles)
        tab.currentTab = 0

        tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Selecting a tab moves the pager, and the pager's page listener then sets the
                // same index back on the tab, so the two stay in step.
                pager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // The lambda receives the new page index, and each of the three subjects logs its own
        // analytics event. An index past 2 only updates the tab.
        pager.addPageListener {
            tab.currentTab = it
            when (it) {
                0 -> MobclickAgent.onEvent(context, "S_E_Chinese")
                1 -> MobclickAgent.onEvent(context, "S_E_Math")
                2 -> MobclickAgent.onEvent(context, "S_E_English")
            }
        }
        // With three pages, a limit of 2 keeps every subject page alive, so switching tabs does
        // not rebuild them.
        pager.offscreenPageLimit = 2

        refreshUserInfo()
        gradeTv.setOnClickListener {
            (activity as? MainActivity)?.showGradeDialog(null, true, null)
            MobclickAgent.onEvent(context, "S_E_ClickChangegrade")
        }

        ScreenUtils.setTopPadding(title_ber)
        // The second title view gets an extra 44dp of top padding on top of what setTopPadding
        // adds.
        ScreenUtils.setTopPadding(title_bar_al, DensityUtils.dpToPx(44f))

        // The presenter is created last, after the tab, pager and grade views are set up, so
        // anything it calls back into is already wired.
        presenter = SelectCoursePresenter(context, this)
        presenter?.start()
    }


    /**
     * 刷新样式
     */
    override fun onVisible() {
        super.onVisible()
        //设置状态栏样式
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.lightGrayColor)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
    }

    /**
     * 点击入口按钮
     */
    private fun startCourseList(type: Int, name: String, showAll: Boolean) {
        // The type, name and showAll values are those captured when showMainTypes bound the entry.
        CourseProductListActivity.start(context, type, name, showAll)
    }

    override fun provideLayout(): Int = R.layout.fragment_select_course

    /**
     * 展示课程列表
     */
    override fun showCourses(chineseCourse: ArrayList<SelectCourseSingleAdapter.Item>,
                             mathCourse: ArrayList<SelectCourseSingleAdapter.Item>,
                             englishCourse: ArrayList<SelectCourseSingleAdapter.Item>) {
        // The adapter is built once per presenter with its first lists; later calls only call
        // notifyDataSetChanged on it.
        if (pagerAdapter == null) {
            pagerAdapter = SelectCoursePagerAdapter(childFragmentManager,
                    chineseCourse, mathCourse, englishCourse)
            // Setting the adapter here is the first moment the pager has pages, so until courses
            // arrive the tab strip has nothing to scroll.
            pager.adapter = pagerAdapter
        } else {
            pagerAdapter?.notifyDataSetChanged()
        }
    }

    //点击进入活动页
    private class BannerClickListener(private val image: BannerEntranceInfoBean.BannerImage,
                                      private val fragment: SelectCourseFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The event is logged on every click, even when the check below stops the jump.
            MobclickAgent.onEvent(fragment.context, "S_E_EntranceToXuebaCamp")
            // A null or empty url ends the click here, so there is no jump.
            if (image.url.isNullOrEmpty())
                return
            // The activity argument is null when the host is not a BaseActivity. The extra
            // parameters come from the banner image's imageParams and may be null.
            JumpUtils.jumpSpecifyWXMiniProgram(activity = fragment.activity as? BaseActivity,
                    wxId = image.url ?: "", campEntrance = 6, targetId = ConfigStore.ConfigItem.SCHOLAR_DAY_DAY_GET_RED_PAGE.value,
                    extra = image.imageParams?.params)
        }
    }
}
