/*
 * Fills one course-list tab: a CourseSinglePresenter loads data and calls back through
 * CourseSingleView to fill a RecyclerView adapter, a punch header and an empty view. For type 1 it
 * also runs one-time guides. Item binding records a target row, and tryShowGuide picks the learn
 * guide or the punch guide, writing a MmkvPreferences flag so each is shown once. A positive score
 * from EventBus sets hasScoreUpdated, so the next refresh end or visible call scrolls to the top
 * and shows the punch guide. The presenter and the EventBus registration start in onViewCreated
 * and stop in onDestroyView.
 */
package com.belvatia.activity.ui.main.course.single

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.CourseBanner
import com.belvatia.activity.data.model.CourseItemData
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.LearnPagePopBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.main.course.CourseHomeFragment
import com.belvatia.activity.ui.main.course.helper.SuperScholarGuideHelper
import com.belvatia.activity.ui.main.course.list.SubClassListActivity
import com.belvatia.activity.ui.main.course.listener.OnItemClickListener
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.PunchView
import com.belvatia.activity.widget.dialog.DistributionAddWechatDialog
import com.belvatia.activity.widget.loading.FrameAnimationHeader
import com.liaoinstan.springview.widget.SpringView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 单课表
 */
class CourseSingleFragment : BaseFragment(), CourseSingleView, SpringView.OnFreshListener, OnItemClickListener {

    /**
     * Built on the first showCourses call and kept; later calls only replace its data and date.
     */
    private var courseAdapter: CourseAdapter? = null
    /**
     * Created only when courseType is 1; for other types it stays null, so punch state, progress
     * and guide calls do nothing.
     */
    private var punchView: PunchView? = null
    /**
     * Inflated once, so its label and button follow the type given to the first showCourses call.
     */
    private var emptyView: View? = null
    private var presenter: CourseSinglePresenting? = null
    //新手引导
    private var guideHelper: SuperScholarGuideHelper? = null
    /**
     * Set by the presenter through setGuideFlags; together with hasCampTask it decides which
     * guide, if any, may show.
     */
    private var hasPunchTask = false
    private var hasCampTask = false
    /**
     * Set by onCourseScoreUpdated and never cleared here; the guide still shows only once because
     * the stored flag is set before showing it.
     */
    private var hasScoreUpdated = false
    /**
     * True from startRefreshing until onRefreshDone, so onVisible leaves the score guide to the
     * delayed check after the refresh.
     */
    private var isRefreshing = false
    /**
     * Holds position minus one as passed to onItemBound; stays -1 until a row is recorded.
     */
    private var targetPosition = -1

    // 记录导览到时显示的item
    private val itemViews = mutableMapOf<Int, View>()

    // 是否不展示学霸新手引导 引导结束时或者本地标记已经显示过时需要不再展示
    private fun shouldShowGuide(): Boolean {
        // Returns false only for type 1 when a task exists whose guide flag is unset. Callers pass
        // the negation to updateBanner, e.g. hasPunchTask true with the log guide unseen gives
        // false, so updateBanner gets true.
        if (courseType != 1) return true
        if (!hasCampTask && !hasPunchTask) return true
        if (hasPunchTask && !MmkvPreferences.isHadShowSuperCourseLogGuide) return false
        if (hasCampTask && !MmkvPreferences.isShowedSuperCourseCompleteGuide) return false
        return true
    }

    /**
     * Assigned in showCourses; until then it is -1, so every guide check returns early.
     */
    private var courseType: Int = -1

    companion object FragmentFactory {
        /**
         * The type goes into the arguments under the key "type".
         */
        fun createWithType(type: Int): CourseSingleFragment {
            val fragment = CourseSingleFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The punch-log guide comes before the camp guide, and at most one guide shows per call. Each
     * flag is written before its guide shows, so it will not repeat even if the guide is closed at
     * once.
     */
    private fun tryShowGuide() {
        if (courseType != 1) return
        when {
            // 有小打卡 未显示小打卡导览
            hasPunchTask && !MmkvPreferences.isHadShowSuperCourseLogGuide -> {
                MmkvPreferences.isHadShowSuperCourseLogGuide = true
                showLearnGuide()
            }
            // 有学霸打卡 未显示学霸打卡导览
            hasCampTask && !MmkvPreferences.isShowedSuperCourseCompleteGuide -> {
                MmkvPreferences.isShowedSuperCourseCompleteGuide = true
                showPunchGuide()
            }
        }
    }

    /**
     * Creates the helper on the first guide and caches it; the dismiss calls read guideHelper
     * directly, so they do nothing before any guide was shown.
     */
    private fun ensureHelper() = guideHelper ?: SuperScholarGuideHelper().also { guideHelper = it }

    /**
     * A tap on the highlight goes through PunchGuideClickListener to the punch view; closing the
     * guide refreshes the parent banner with the new guide state.
     */
    private fun showPunchGuide() {
        punchView?.let {
            SensorsAnalyticsHelper.trackEvent("course_list_mask_guidance")
            ensureHelper().showClickGuide(it, activity as BaseActivity, PunchGuideClickListener(it),
                View.OnClickListener {
                    (parentFragment as? CourseHomeFragment)?.updateBanner(null, !shouldShowGuide())
                    SensorsAnalyticsHelper.trackEvent("close_course_list_mask_guidance")
                })
        }
    }

    /**
     * If no row was recorded, itemViews[targetPosition] is null and scrollToGuideItem does
     * nothing. A tap on the highlight hands the recorded view and position to the adapter's
     * setOnItemClick.
     */
    private fun showLearnGuide() {
        if (itemViews.size > 1) return
        scrollToGuideItem(targetPosition, itemViews[targetPosition])
        SensorsAnalyticsHelper.trackEvent("xby_learning_page_start_to_learn_mask_guidance")
        ensureHelper().showTargetGuide(itemViews[targetPosition], activity as BaseActivity,
            View.OnClickListener {
                SensorsAnalyticsHelper.trackEvent("click_to_learn_button")
                courseAdapter?.setOnItemClick(itemViews[targetPosition], targetPosition)
            }, View.OnClickListener {
                (parentFragment as? CourseHomeFragment)?.updateBanner(null, !shouldShowGuide())
                SensorsAnalyticsHelper.trackEvent("close_xby_learning_page_start_to_learn_mask_guidance")
            })
    }


    /**
     * Dismisses only while hosted by a CourseHomeFragment.
     */
    override fun clearGuide() {
        if ((parentFragment as? CourseHomeFragment) != null) {
            guideHelper?.dismissGuides()
        }
    }

    override fun clearCourses() {
        courseAdapter?.replaceData(ArrayList())
    }

    override fun onRefreshDone() {
        requireView().findViewById<SpringView>(R.id.sv_refresh)?.onFinishFreshAndLoad()
        isRefreshing = false
        // The view != null check is needed because the view can be destroyed within the 400 ms
        // delay, and requireView would then throw.
        requireView().findViewById<RecyclerView>(R.id.rv_courses).postDelayed({
            // 刷新获取数据成功，学霸已完课、未引导，滑动列表，展示学霸已完课引导
            if (view != null && !MmkvPreferences.isShowedSuperCourseCompleteGuide && hasScoreUpdated) {
                requireView().findViewById<RecyclerView>(R.id.rv_courses).scrollToPosition(0)
                MmkvPreferences.isShowedSuperCourseCompleteGuide = true
                showPunchGuide()
            }
        }, 400)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        notify.run {
            // Only a positive score counts; zero or negative scores leave the flag unchanged.
            if (score > 0) hasScoreUpdated = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        guideHelper?.dismissGuides()
        presenter?.stop()
        // Unregistering here pairs with the registration at the end of onViewCreated, so events
        // arrive only while the view exists.
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        presenter?.requestCourses()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setRetryClickListener(View.OnClickListener {
            presenter?.loadCourses()
        })
        presenter = CourseSinglePresenter(context, this)
        presenter?.start()
        // The lookups of sv_refresh and rv_courses below follow the stub inflation.
        view.findViewById<ViewStub>(R.id.stub_course_single).inflate()
        context?.let {
            requireView().findViewById<SpringView>(R.id.sv_refresh).setHeader(FrameAnimationHeader(it))
            requireView().findViewById<SpringView>(R.id.sv_refresh).setListener(this)
            (requireView().findViewById<View>(R.id.rv_courses) as RecyclerView).layoutManager = LinearLayoutManager(it)
        }
        setRetryClickListener(View.OnClickListener {
            presenter?.requestCourses()
        })
        presenter?.onVisible()
        EventBus.getDefault().register(this)
    }

    override fun onVisible() {
        super.onVisible()
        presenter?.resume()
        // 学霸已完课、未引导，且没有触发下拉刷新，滑动列表，展示学霸已完课引导
        if (!isRefreshing && !MmkvPreferences.isShowedSuperCourseCompleteGuide && hasScoreUpdated) {
            view?.findViewById<RecyclerView>(R.id.rv_courses)?.scrollToPosition(0)
            MmkvPreferences.isShowedSuperCourseCompleteGuide = true
            showPunchGuide()
        }
    }

    override fun provideLayout(): Int {
        return R.layout.layout_course_single
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun onEmptyAction() {

    }

    override fun startRefreshing() {
        isRefreshing = true
        // Scrolls to the top first, then starts the refresh on a later frame; the posted block
        // reads view again because the view may be gone by then.
        requireView().findViewById<RecyclerView>(R.id.rv_courses)?.layoutManager?.scrollToPosition(0)
        requireView().findViewById<SpringView>(R.id.sv_refresh)?.post {
            view?.findViewById<SpringView>(R.id.sv_refresh)?.callFresh()
        }
    }

    override fun setPunchState(state: PunchView.STATE) {
        punchView?.state = state
    }

    override fun setGuideFlags(punchTask: Boolean, campTask: Boolean) {
        hasPunchTask = punchTask
        hasCampTask = campTask
    }

    override fun setPunchProgress(finished: Int, total: Int, progress: Float) {
        punchView?.setProgress(finished, total, progress)
    }

    override fun showCourses(type: Int, courses: ArrayList<CourseItemData>, date: String) {
        val adapter = courseAdapter
        // Listeners, header and empty view are set up only on this first path, so a different type
        // in later calls does not change them.
        if (adapter == null) {
            courseAdapter = CourseAdapter(courses, date, this)
            requireView().findViewById<RecyclerView>(R.id.rv_courses).adapter = courseAdapter
            courseAdapter?.apply {
                // The course, activity and addTeacher fields are checked one after another, so an
                // item with several of them set triggers each action in that order.
                setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                    val course = courseAdapter?.getItem(position)?.course
                    val activity = courseAdapter?.getItem(position)?.activity
                    course?.let {
                        SubClassListActivity.start(context, it.id, it.isTraining)
                    }
                    activity?.let {
                        when (it.type) {
                            // Opens the mini program at the activity url, using an empty string
                            // when the url is null.
                            1 -> {
                                val mini = requireView().findViewById<RecyclerView>(R.id.rv_courses).context as BaseActivity
                                JumpUtils.jumpSpecifyWXMiniProgram(
                                    mini, it.url
                                        ?: "", keepPage = false
                                )
                            }
                            // Builds a 180 dp QR code with the ic_add_wechat bitmap passed in, and
                            // shows the dialog only if a bitmap came back.
                            2 -> {
                                val baseActivity = this@CourseSingleFragment.activity as? BaseActivity
                                baseActivity?.let { activity ->
                                    val qrDecode = BitmapFactory.decodeResource(activity.resources, R.drawable.ic_add_wechat)
                                    val bitmap = QRCodeUtils.createQRCode(
                                        it.url
                                            ?: "", DensityUtils.dp2pix(180f), DensityUtils.dp2pix(180f), qrDecode
                                    )
                                    bitmap?.let { bmp ->
                                        DistributionAddWechatDialog(activity).apply {
                                            qrCodeBitmap = bmp
                                            show()
                                        }
                                    }
                                }
                            }
                            else -> {}
                        }
                    }
                    courseAdapter?.getItem(position)?.addTeacher?.let { teacher ->
                        JumpUtils.jumpSpecifyWXMiniProgram(
                            context as? BaseActivity, teacher.url
                                ?: "", keepPage = false
                        )
                    }
                })
                // Camp step clicks go to the presenter together with their position and item.
                campStepClickListener = { pos, item ->
                    presenter?.onCampItemClicked(pos, item)
                }
                urlClickListener = { url ->
                    url?.let {
                        JumpUtils.jumpSpecifyWXMiniProgram(
                            context as? BaseActivity, it, keepPage = false
                        )
                    }
                }
            }
            courseType = type
            // Only type 1 gets the punch header and the delayed guide attempt.
            if (courseType == 1) context?.let {
                punchView = PunchView(it)
                punchView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                courseAdapter?.setHeaderView(punchView)
                punchView?.setOnClickListener {
                    // The PUNCH state punches the card; any other state, null included, records a
                    // punch.
                    when (punchView?.state) {
                        PunchView.STATE.PUNCH -> presenter?.punchCard()
                        else -> presenter?.recordPunch(null)
                    }
                }
                // The delay gives item binding time to record the guide target in onItemBound
                // before tryShowGuide runs.
                view?.findViewById<RecyclerView>(R.id.rv_courses)?.postDelayed({ tryShowGuide() }, 400)
            }
            // The label uses the type of the first call; type 3 also hides the select-course
            // button.
            if (emptyView == null) {
                emptyView = LayoutInflater.from(requireContext())
                    .inflate(R.layout.view_empty_strigns, requireView().findViewById<RecyclerView>(R.id.rv_courses), false).apply {
                        findViewById<TextView>(R.id.tv_empty)?.text = when (type) {
                            1 -> getString(R.string.empty_placeholder_course, "正在学")
                            2 -> getString(R.string.empty_placeholder_course, "未开课")
                            3 -> getString(R.string.empty_placeholder_course, "已结课")
                            else -> getString(R.string.empty_placeholder_course, "开课中")
                        }
                    }
                if (type == 3) {
                    emptyView?.findViewById<CommonShapeButton>(R.id.sb_select_course)?.visibility = View.GONE
                }
                emptyView?.findViewById<CommonShapeButton>(R.id.sb_select_course)?.setOnClickListener {
                    (parentFragment as? CourseHomeFragment)?.showSelectPage()
                }
            }
            courseAdapter?.setEmptyView(emptyView)
        } else {
            adapter.replaceData(courses)
            adapter.setDate(date)
        }
    }

    override fun showBanner(banner: CourseBanner?, flag: Boolean) {
        (parentFragment as? CourseHomeFragment)?.updateBanner(banner, !shouldShowGuide())
    }

    override fun showCampVipPop(pop: LearnPagePopBean.CampCourseVipPop) {
        (parentFragment as? CourseHomeFragment)?.showCampVipPop(pop)
    }

    /**
     * Records a view only while the punch-log guide is pending, and keeps at most one. E.g. the
     * first bind at position 3 stores itemViews[2] and targetPosition 2; later binds return at the
     * size check.
     */
    override fun onItemBound(item: View, row: Int, position: Int) {
        if (courseType != 1) return
        if (!hasCampTask && !hasPunchTask) return
        if (hasPunchTask && !MmkvPreferences.isHadShowSuperCourseLogGuide) {
            if (itemViews.size == 1) return
            itemViews[position - 1] = item
            targetPosition = position - 1
        }
    }

    // 引导目标被底部栏遮挡时，先把它滚动到列表顶部
    private fun scrollToGuideItem(position: Int, view: View?) {
        // Scrolls when the item's bottom reaches within 52 dp of the screen bottom. E.g. screen
        // 2000 px, offset 156 px, top 1800 and height 100 give 1900 >= 1844, so it scrolls the row
        // to the top.
        val array = intArrayOf(0, 0)
        if (view != null) {
            view.getLocationInWindow(array)
            val offset = DensityUtils.dp2pix(52f)
            val screenHeight = view.resources.displayMetrics.heightPixels
            if (array[1] + view.height >= screenHeight - offset) {
                (requireView().findViewById<RecyclerView>(R.id.rv_courses).layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0)
            }
        }
    }
}
