/*
 * Shows the sub-course list of one course, with an optional video header, a collapsible list of
 * sections, a "more" popup and one-time guide overlays. The activity reads an int "id" and a
 * boolean "isTraining" extra through start(), creates a SubClassListPresenter in onCreate and
 * calls start() on it. The presenter then calls back through the SubClassListUi methods to fill
 * the header, the list, the video and the popup buttons. The flags guideEnabled and courseScored
 * are set by those callbacks and by EventBus events, and they decide whether the guides appear on
 * bind and on resume.
 */
package com.belvatia.activity.ui.main.course.list

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.prefs.ConfigStore.ConfigItem
import com.belvatia.activity.data.event.SuperCourseGuideEvent
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.extensions.autoGoneWhenNullOrEmpty
import com.belvatia.activity.image.XXBImageLoader
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.helper.SuperScholarGuideHelper
import com.belvatia.activity.ui.main.course.listener.OnItemClickListener
import com.belvatia.activity.ui.main.course.recourse.ClassResourceActivity
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.ScreenUtils
import com.belvatia.activity.widget.dialog.AppDialog

import kotlinx.android.synthetic.main.activity_sub_class_list.*
import kotlinx.android.synthetic.main.item_sub_class_video.view.*
import kotlinx.android.synthetic.main.popup_more_operate.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class SubClassListActivity : BaseActivity(), SubClassListUi, OnItemClickListener {

    companion object {
        /**
         * Result code from a launched screen; when onActivityResult sees it, the list data is
         * reloaded.
         */
        private const val RESULT_CODE_REFRESH = 1003

        /**
         * A null context makes this a no-op. isTraining defaults to false.
         */
        fun start(context: Context?, id: Int, isTraining: Boolean = false) {
            context?.startActivity(Intent(context, SubClassListActivity::class.java).apply {
                putExtra("id", id)
                putExtra("isTraining", isTraining)
            })
        }
    }

    override fun enableLightStatusBar() = false

    override fun enableMultiStatus() = true

    override fun provideLayout() = R.layout.activity_sub_class_list

    /**
     * The adapter is created once with an empty list and this activity as its OnItemClickListener,
     * and showSubClassList refills it in place.
     */
    private val adapter = SubClassListAdapter(arrayListOf(), this)
    /**
     * Holds the presenter; every data request and user action goes through it via safe calls, so
     * nothing runs before onCreate assigns it.
     */
    private var hideGuideListener: SubClassListView? = null
    /**
     * Holds the scroll listener attached by the latest showSubClassList call, so that call can
     * remove it before adding a new one.
     */
    private var getPresenter: RecyclerView.OnScrollListener? = null
    /**
     * Holds the inflated video header view. When it is non-null, adapter positions shift by one in
     * the scroll calls.
     */
    private var getAdapter: View? = null
    private var getGuideHelperField: LinearLayoutManager? = null

    private var guideHelper: SuperScholarGuideHelper? = null
    private var guideEnabled = false
    private var courseScored: Boolean = false
    private var guideShowing: Boolean = false

    /**
     * Has a side effect: the first time it returns true it also sets the stored flag, so it
     * returns true at most once while the stored flag stays set, even if no guide is then drawn.
     */
    private fun shouldShowBackGuide(): Boolean {
        val hasShowed = MmkvPreferences.isShowSuperCourseGuide
        return if (guideEnabled && hasShowed.not()) {
            MmkvPreferences.isShowSuperCourseGuide = true
            true
        } else {
            false
        }
    }

    /**
     * Creates the helper lazily and caches it. Callers that only hide guides use guideHelper?
     * directly, so they do not create it needlessly.
     */
    private fun getGuideHelper(): SuperScholarGuideHelper =
        guideHelper ?: SuperScholarGuideHelper().also { guideHelper = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("精品课子课程列表页")
        initStatusBar()
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)

        // Moves views below the status bar. With a 24dp status bar at density 3 (72px), the
        // toolbar top margin is 72px and p_rl gets 72 + 132 = 204px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置TitleBar顶部偏移
            (toolbar.layoutParams as FrameLayout.LayoutParams).setMargins(
                0,
                statusBarHeight,
                0,
                0
            )
            // 设置pRl高度偏移
            (p_rl.layoutParams as FrameLayout.LayoutParams).setMargins(
                0,
                statusBarHeight + DensityUtils.dpToPx(44f),
                0,
                0
            )
        }

        val parent = toolbar.parent as ViewGroup
        parent.setBackgroundResource(R.color.white)
        setRightIv(R.drawable.shape_point)
        // On retry, the presenter reloads the data without restarting.
        setRetryClickListener(View.OnClickListener { hideGuideListener?.loadData() })
        getGuideHelperField = LinearLayoutManager(this)
        rv_sub_classes.layoutManager = getGuideHelperField
        rv_sub_classes.adapter = adapter
        // A zero change duration stops the item flashing when notifyItemChanged redraws an
        // expanded or collapsed section.
        rv_sub_classes.itemAnimator?.changeDuration = 0
        // Any tap first hides guide overlays. Item type 2 opens the handout; when there is no
        // unitId it falls back to subSectionId, or -1 if the handout is missing.
        adapter.setOnItemClickListener { _, _, position ->
            guideHelper?.hideGuides()
            val item = adapter.getItem(position)
            if (item != null) {
                when (item.itemType) {
                    2 -> {
                        val unitId = item.handout?.unitId
                        if (unitId != null) {
                            ClassResourceActivity.launch(this, unitId, "单元讲义", 0)
                        } else {
                            ClassResourceActivity.launch(
                                this,
                                item.handout?.subSectionId ?: -1, "课程讲义", 0
                            )
                        }
                    }
                    // Toggles a section with children. For a section at list position 4 with 3
                    // children, collapsing removes positions 5 to 7, and expanding inserts 3 items
                    // starting at position 5, taken from the full list at section.position + 1.
                    3 -> {
                        val section = item.subSection ?: return@setOnItemClickListener
                        if (section.childCount > 0) {
                            section.isOpenChildList = !section.isOpenChildList
                            item.positionType = if (section.isOpenChildList) 1 else 3
                            // notifyItemChanged needs a RecyclerView position, so the header count
                            // is added to the data position.
                            adapter.notifyItemChanged(adapter.headerLayoutCount + position)
                            if (!section.isOpenChildList) {
                                adapter.removeItems(position + 1, section.childCount)
                            } else {
                                adapter.insertSubsections(
                                    section.position + 1,
                                    position + 1,
                                    section.childCount
                                )
                            }
                        } else {
                            toast("列表下没有课程哦~")
                        }
                    }
                    4 -> {
                        val subsection = item.subsectionData ?: return@setOnItemClickListener
                        hideGuideListener?.showSubsection(subsection)
                    }
                }
            }
        }
        // stopScroll is called first so that a running fling does not override the jump to the
        // current item.
        iv_today.setOnClickListener {
            rv_sub_classes.stopScroll()
            scrollToCurrentItem()
        }
        // The presenter is created last, after the adapter and layout manager exist, because its
        // callbacks fill them.
        hideGuideListener = SubClassListPresenter(this, this)
        hideGuideListener?.start()

        // Registering here and unregistering in onDestroy ties event delivery to the activity's
        // lifetime.
        EventBus.getDefault().register(this)
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true, 0.2f)
            .statusBarColor(R.color.white)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideGuideListener?.stop()
        guideHelper?.dismissGuides()
        // Sends the back-finished event when a course was scored but the hand guide was never
        // shown.
        if (courseScored && !MmkvPreferences.isSubsectionHasShowedHandleView) {
            SensorsAnalyticsHelper.trackEvent("click_back_finished_xby_course")
        }
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The presenter's onResume runs before showBackGuide, which reads guideEnabled and
        // courseScored.
        hideGuideListener?.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_subclass_list")
        showBackGuide()
    }

    @SuppressLint("SetTextI18n")
    override fun showSubClassData(course: SubClassData, showAddTeacherTip: Boolean) {
        // The top block is filled only when course info exists. Edition becomes INVISIBLE rather
        // than GONE so it keeps its space, and it gets a 10dp left margin only when a grade is
        // shown beside it.
        if (course.data?.coursenfo != null) {
            val data = course.data ?: return
            val info = data.coursenfo ?: return
            sltv_title.setText(info.subject, null, info.courseName)
            course_grade_tv.autoGoneWhenNullOrEmpty(info.grade)
            course_edition_tv.apply {
                if (info.edition.isNullOrEmpty()) {
                    visibility = View.INVISIBLE
                } else {
                    setText(info.edition)
                    visibility = View.VISIBLE
                }

                if (info.grade.isNullOrEmpty()) {
                    (layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
                } else {
                    (layoutParams as ConstraintLayout.LayoutParams).setMargins(DensityUtils.dpToPx(10f), 0, 0, 0)
                }
            }
            tv_total_courses.text = "学习进度 ${data.finishedSubsectionNum}/${data.totalSubsectionNum}"
            ll_top.visibility = View.VISIBLE
            hideShadow()
        }

        // The teacher tip shows only when the presenter allows it and the title is non-empty. The
        // click opens the given addTeacherUrl through JumpUtils.
        if (showAddTeacherTip) {
            course.data?.addTeacherTip?.let {
                if (it.title.isNotEmpty()) {
                    camp_course_item.visibility = View.VISIBLE
                    camp_course_tip_tv.visibility = View.VISIBLE
                    camp_course_item.text = it.title
                    camp_course_item.setOnClickListener { _ ->
                        JumpUtils.jumpSpecifyWXMiniProgram(this, it.addTeacherUrl, keepPage = false)
                    }
                }
            }
        }
    }

    override fun navigateTo(intent: Intent) {
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_CODE_REFRESH) {
            hideGuideListener?.loadData()
        }
    }

    override fun showSubClassList(
        index: Int,
        date: String,
        classes: List<SubClassListAdapter.Item>,
        closeClasss: List<SubClassListAdapter.Item>,
        shouldScroll: Boolean
    ) {
        // date must be parseable by DateTime.parse, or this throws. setAllSubsections keeps the
        // full list, which section expansion draws from, while the visible data is the collapsed
        // list when one is given.
        adapter.currentDate = DateTime.parse(date)
        adapter.setAllSubsections(classes)
        adapter.replaceData(if (closeClasss.isNotEmpty()) closeClasss else classes)
        getPresenter?.let {
            rv_sub_classes.removeOnScrollListener(it)
        }
        // While adapter.pendingRefresh is true, the today icon shows only when the expanded item
        // is off screen. With 1 header and expanded index 5, the item is at position 6, so visible
        // positions 0 to 4 show the icon. When there is no expanded item (-1), the icon is left as
        // it is. When pendingRefresh is false, the icon always shows.
        getPresenter = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (adapter.pendingRefresh) {
                    if (adapter.getExpandedIndex() != -1) {
                        val firstItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        val lastItemPosition =
                            (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                        if (firstItemPosition > adapter.getExpandedIndex() + adapter.headerLayoutCount || lastItemPosition < adapter.getExpandedIndex() + adapter.headerLayoutCount) {
                            showTodayIcon()
                        } else {
                            hideTodayIcon()
                        }
                    }
                } else {
                    showTodayIcon()
                }
            }
        }
        getPresenter?.let {
            rv_sub_classes.addOnScrollListener(it)
        }
        // The target item lands a third of the screen height down from the top.
        if (shouldScroll) {
            // 有视频头部时位置后移一位
            getGuideHelperField?.scrollToPositionWithOffset(
                index + if (getAdapter != null) 1 else 0,
                ScreenUtils.screenHeight / 3
            )
        }
    }

    fun hideTodayIcon() {
        iv_today?.visibility = View.GONE
    }

    fun showTodayIcon() {
        iv_today?.visibility = View.VISIBLE
    }

    /**
     * Skips the video header when there is one. If getExpandedIndex returns -1 and there is no
     * header, the index passed is -1.
     */
    fun scrollToCurrentItem() {
        val index = adapter.getExpandedIndex() + if (getAdapter != null) 1 else 0
        (rv_sub_classes.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
            index,
            0
        )
    }

    override fun showVideo(video: SubClassData.VideoData) {
        // The header is built only once; later calls are ignored even if the video differs. Cover
        // height is (screen width − 60dp) × 4 / 7 in integer pixels, for example (1080 − 180) × 4
        // / 7 = 514.
        if (getAdapter == null) {
            getAdapter =
                LayoutInflater.from(this).inflate(R.layout.item_sub_class_video, rv_sub_classes, false).apply {
                    val videoHeight = (ScreenUtils.screenWidth() - DensityUtils.dpToPx(60f)) * 4 / 7
                    video_cover.layoutParams.height = videoHeight
                    video_title.text = video.title
                    XXBImageLoader.instance.displayImage(
                        this@SubClassListActivity,
                        video.cover,
                        video_cover
                    )
                    setOnClickListener { hideGuideListener?.playVideo(video.id) }
                }
            adapter.addHeaderView(getAdapter)
        }
    }

    /**
     * This flag gates both the hand guide on resume and the function guide on bind.
     */
    override fun setLoading(loading: Boolean) {
        guideEnabled = loading
    }

    /**
     * Each call inflates a new popup and shows it at once under the right icon. When delete is not
     * offered, the revert entry replaces it. Entries that are shown but not allowed give a toast
     * instead of calling the presenter.
     */
    override fun setButtonsEnabled(
        showDelete: Boolean,
        showAdjust: Boolean,
        canView: Boolean,
        canDelete: Boolean,
        canAdjust: Boolean
    ) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.popup_more_operate, null)
        if (showDelete.not()) {
            contentView.tv_delete.visibility = View.GONE
            contentView.tv_revert.visibility = View.VISIBLE
        }
        val popup = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.isTouchable = true
        popup.isOutsideTouchable = true
        // A background drawable is set so that outside touches can dismiss the popup.
        popup.setBackgroundDrawable(BitmapDrawable())
        popup.setTouchInterceptor { _, _ ->
            false
        }
        contentView.tv_desc.setOnClickListener {
            if (canView) {
                hideGuideListener?.showClassIntroduction()
            } else {
                toast("该课程不支持查看")
            }
            popup.dismiss()
        }
        contentView.tv_delete.setOnClickListener {
            popup.dismiss()
            if (canDelete) {
                showDeleteConfirmDialog()
            } else {
                toast("该课程不支持删除")
            }
        }
        contentView.tv_revert.setOnClickListener {
            popup.dismiss()
            hideGuideListener?.revertCourse()
        }
        contentView.tv_adjust.visibility = if (showAdjust) View.VISIBLE else View.GONE
        contentView.tv_adjust.setOnClickListener {
            if (canAdjust) {
                hideGuideListener?.adjustCourse()
            } else {
                toast("该课程不支持调整")
            }
            popup.dismiss()
        }
        // The window is dimmed to 0.8 alpha while the popup is open, and full alpha is restored on
        // any dismissal.
        popup.setOnDismissListener {
            val layoutParams = window.attributes
            layoutParams.alpha = 1f
            window.attributes = layoutParams
        }
        popup.showAsDropDown(rightFirstIv, -DensityUtils.dpToPx(115f), DensityUtils.dpToPx(3f))
        val layoutParams = window.attributes
        layoutParams.alpha = 0.8f
        window.attributes = layoutParams
    }

    private fun showDeleteConfirmDialog() {
        // The isFinishing check keeps a dialog from being shown on a closing activity. Only the
        // left button calls the presenter's delete.
        if (isFinishing) {
            return
        }
        val dialog = AppDialog(this)
        dialog.setMessage("删除课程后，可以在已购课程中找回，确认删除课程吗？")
        dialog.setLeftButton("确定", View.OnClickListener {
            hideGuideListener?.deleteCourse()
        })
        dialog.setRightButton("取消", null)
        dialog.setExtraText("delete_course_confirm_dialog_show")
        dialog.show()
    }

    fun hideShadow() {
        shadow.visibility = View.GONE
    }

    /**
     * Each missing text falls back to a built-in string. The buy button opens data.url, or
     * WebUrls.vipUrl when data.url is null, with the camp entrance config value.
     */
    override fun showBanner(data: BannerEntranceInfoBean.BannerImage) {
        if (isFinishing) {
            return
        }
        val dialog = AppDialog(this)
        dialog.setTitle(data.imageParams?.textInfo?.title ?: "")
        dialog.setMessage(
            data.imageParams?.textInfo?.subTitle
                ?: "您的会员已经到期，请购买会员或者购买课程后再来上课吧～"
        )
        dialog.setLeftButton(data.imageParams?.textInfo?.subButton ?: "取消", null)
        dialog.setRightButton(data.imageParams?.textInfo?.button ?: "去购买", View.OnClickListener {
            JumpUtils.jumpSpecifyWXMiniProgram(
                this,
                data.url ?: WebUrls.vipUrl,
                null,
                ConfigItem.CAMP_ENTRANCE.value,
                data.imageParams?.params,
                data.imageParams?.shareEnable ?: false
            )
        })
        dialog.show()
    }

    /**
     * Called as items are bound. The function guide is shown on the first eligible item only: the
     * stored flag limits it across launches and guideShowing limits it within this instance. The
     * 400ms post lets the item finish layout before the overlay is anchored to it.
     */
    override fun onItemBound(item: View, index: Int, position: Int) {
        if (!shouldShowBackGuide()) {
            return
        }
        if (guideShowing) {
            return
        }
        guideShowing = true
        rv_sub_classes.postDelayed({
            SensorsAnalyticsHelper.trackEvent("view_attend_class_mask_guidance")
            getGuideHelper().showFunctionGuide(item, this@SubClassListActivity,
                View.OnClickListener {
                    SensorsAnalyticsHelper.trackEvent("click_attend_class")
                    // Replays the item's click through the adapter, so tapping the guide behaves
                    // like tapping the item itself.
                    adapter.setOnItemClick(item, position)
                },
                View.OnClickListener {
                    SensorsAnalyticsHelper.trackEvent("close_attend_class_mask_guidance")
                })
        }, 400)
    }

    /**
     * Runs on each resume but fires at most once, because it sets the stored flag first. It clears
     * other guides before anchoring the hand guide to the back icon, and a tap on the hand guide
     * records the event and finishes the activity.
     */
    private fun showBackGuide() {
        if (courseScored && guideEnabled && !MmkvPreferences.isSubsectionHasShowedHandleView) {
            MmkvPreferences.isSubsectionHasShowedHandleView = true
            getGuideHelper().hideGuides()
            getGuideHelper().showOnlyHandGuide(backImage, 2, this) {
                SensorsAnalyticsHelper.trackEvent("click_back_finished_xby_course")
                getGuideHelper().hideGuides()
                finish()
            }
        }
    }

    override fun onClickRightIv() {
        guideHelper?.hideGuides()
        hideGuideListener?.onRightIconClick()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        // Only a positive score marks the course as scored; zero or negative scores leave the flag
        // unchanged.
        if (notify.score > 0) {
            courseScored = true
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideListener(data: SuperCourseGuideEvent) {
        // A guide event of type 2 also marks the course as scored, enabling the back guide on the
        // next resume.
        if (data.type == 2) {
            courseScored = true
        }
    }
}
