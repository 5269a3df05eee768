/*
 * Shows one course subsection and the one-time guide overlays on top of it. Two companion
 * launchers put the ids and flags into the Intent. onCreate builds a custom toolbar, moves it and
 * the content container below the status bar, and starts SubsectionDetailPresenter, which calls
 * back through the SubSectionDetailListView methods to fill the title, module list, teacher list,
 * buttons and dialogs. Adapter bind callbacks, EventBus handlers and lifecycle methods share
 * boolean flags that decide when each guide may appear. A MmkvPreferences flag gates each guide
 * and is set as the guide is shown. List clicks are blocked for 500 ms after each tap.
 */
package com.belvatia.activity.ui.main.course.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.SuperCourseGuideEvent
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.course.adjust.SubClassAdjustActivity
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionDetailAdapter
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionDetailContentAdapter
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionLiveTeacherAdapter
import com.belvatia.activity.ui.main.course.helper.SuperScholarGuideHelper
import com.belvatia.activity.ui.main.course.listener.OnItemClickListener
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.UnlockDialog
import com.umeng.analytics.MobclickAgent

import java.util.HashMap

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class SubsectionDetailActivity : BaseActivity(), SubSectionDetailListView, OnItemClickListener {

    companion object {

        /**
         * Does nothing for a null context. The result is only delivered when the caller is a
         * BaseActivity, because startActivityForResult is used just then; any other context starts
         * the screen plainly and requestCode is dropped.
         */
        fun start(
            context: Context?,
            courseId: Int,
            subsectionId: Int,
            courseDate: String,
            todayDate: String,
            courseType: Int,
            newCourseId: Int,
            isNewCourse: Boolean,
            requestCode: Int
        ) {
            if (context != null) {
                val intent = Intent(context, SubsectionDetailActivity::class.java)
                intent.putExtra("courseId", courseId)
                intent.putExtra("subsectionId", subsectionId)
                intent.putExtra("courseDate", courseDate)
                intent.putExtra("todayDate", todayDate)
                intent.putExtra("courseType", courseType)
                // The extra keys differ from the parameter names: newCourseId goes under
                // "courseGoodsId" and isNewCourse under "isCampCourse", so code reading these
                // extras must use the keys.
                intent.putExtra("courseGoodsId", newCourseId)
                intent.putExtra("isCampCourse", isNewCourse)
                if (context is BaseActivity) {
                    context.startActivityForResult(intent, requestCode)
                } else {
                    context.startActivity(intent)
                }
            }
        }

        /**
         * Always starts without a result. It sets none of the date or courseType extras that
         * start() puts, so a reader of those keys gets its defaults on this path.
         */
        fun startTrial(
            context: Context?,
            courseId: Int = 0,
            subsectionId: Int,
            isTrialCourse: Boolean = false,
            isHomeRecommendCourse: Boolean = false,
            isHomeFreeCourse: Boolean = false,
            unlocked: Boolean = false
        ) {
            if (context != null) {
                val intent = Intent(context, SubsectionDetailActivity::class.java)
                intent.putExtra("courseId", courseId)
                intent.putExtra("subsectionId", subsectionId)
                intent.putExtra("isTrialCourse", isTrialCourse)
                intent.putExtra("isHomeRecommendCourse", isHomeRecommendCourse)
                intent.putExtra("isHomeFreeCourse", isHomeFreeCourse)
                intent.putExtra("unlocked", unlocked)
                context.startActivity(intent)
            }
        }
    }

    private var presenter: SubSectionDetailView? = null
    private var dialog: UnlockDialog? = null
    private var contentView: View? = null
    private var guideHelper: SuperScholarGuideHelper? = null
    private var pageVisible = false  // 页面可以显示
    /**
     * Becomes true only in onCourseScoreUpdated for a positive score and is never reset; the
     * back-guide logic reads it.
     */
    private var scoreUpdated = false  // 积分更新
    /**
     * Set only by a SuperCourseGuideEvent of type 1; showDoQuestionGuide checks it on each resume.
     */
    private var guideTriggered = false  // 收到引导事件
    private var moduleReady = false  // 模块ready
    private var watchVideoReady = false  // 是否到了看视频引导
    private var watchVideoView: View? = null
    private var doQuestionView: View? = null
    /**
     * Tracks only the watch-video overlay; either of its two buttons clears it.
     */
    private var maskShowing = false // 蒙层已经在展示
    private var contentAdapter: SubsectionDetailContentAdapter? = null
    /**
     * Read by the list click callbacks and cleared by disableClickTemporarily; enableClickRunnable
     * sets it back.
     */
    private var clickEnabled = true

    /**
     * Kept as a field so onDestroy can remove this same instance from the list view's queue.
     */
    private val enableClickRunnable = Runnable {
        clickEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getLoadingLayout()?.setEmptyImage(2131558685)
        getLoadingLayout()?.setEmptyText("暂无课程内容")

        setRetryClickListener(View.OnClickListener {
            presenter?.getDetail()
        })

        // Inflated with no root, so the view gets layout params only once setCustomToolbar
        // attaches it; the margin code below casts those params and depends on that order.
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_subsection_detail_toolbar, null).apply {
            findViewById<ImageView?>(R.id.back_iv)?.setOnClickListener {
                // Uses the same condition showBackGuide uses, so the back-click event is tracked
                // the same way whether the user taps the icon or the guide.
                if (scoreUpdated && !MmkvPreferences.isSubClassHasShowedHandleView) {
                    SensorsAnalyticsHelper.trackEvent("click_back_finished_xby_sub_section")
                }
                onClickBack()
            }
            findViewById<TextView?>(R.id.learn_resource_tv)?.setOnClickListener {
                presenter?.showLoadingDialog()
            }
            setCustomToolbar(this)
        }

        setupStatusBar()

        // Status bar height in pixels; it moves the toolbar down and, together with 44dp for the
        // toolbar, moves the p_rl container below both.
        val top = ImmersionBar.getStatusBarHeight(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (contentView?.layoutParams as FrameLayout.LayoutParams).setMargins(0, top, 0, 0)
            val layout = findViewById<RelativeLayout>(R.id.p_rl)
            (layout.layoutParams as FrameLayout.LayoutParams).setMargins(0, top + DensityUtils.dp2px(44f), 0, 0)
        }
        (contentView?.parent as ViewGroup).setBackgroundResource(R.color.result_score_text)

        // Created only after the toolbar and list views exist, because the view callbacks look up
        // those views by id.
        presenter = SubsectionDetailPresenter(this, this)
        presenter?.start()
        EventBus.getDefault().register(this)
    }

    /**
     * Each setting is applied only when init() runs, so init() must stay the last call.
     */
    private fun setupStatusBar() {
        val bar = ImmersionBar.with(this)
        bar.statusBarDarkFont(true, 0.2f)
        bar.statusBarColor(R.color.result_score_text)
        bar.navigationBarDarkIcon(true, 0.2f)
        bar.init()
    }

    /**
     * The pending click re-enable is removed and EventBus is unregistered, which pairs with the
     * register call in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        guideHelper?.dismissGuides()
        presenter?.showContent()
        findViewById<RecyclerView>(R.id.modules_rv)?.removeCallbacks(enableClickRunnable)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Other event types are ignored. A type 1 event shows nothing by itself; the guide appears at
     * the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGuideListener(data: SuperCourseGuideEvent) {
        if (data.type == 1) {
            guideTriggered = true
        }
    }

    override fun onPause() {
        super.onPause()
        presenter?.showDetailError()
    }

    /**
     * Runs on every resume, but the flags and preferences inside the two calls let each guide show
     * only once.
     */
    override fun onResume() {
        super.onResume()
        SensorsAnalyticsHelper.trackEvent("a_page_class_detail")
        showBackGuide()
        showDoQuestionGuide()
    }

    override fun enableLightStatusBar(): Boolean {
        return false
    }

    override fun enableShadow(): Boolean {
        return false
    }

    override fun provideLayout(): Int {
        return R.layout.activity_subsection_detail
    }

    override fun baseMode(): Boolean {
        return true
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    override fun showSectionInfo(title: String, time: String) {
        findViewById<TextView>(R.id.subsection_title_tv).text = title
        findViewById<TextView>(R.id.subsection_time_tv).text = time
    }

    /**
     * Builds a new adapter on each call, which replaces the previous list. Item, report and
     * addition clicks reach the presenter only while clickEnabled is true, and every tap restarts
     * the block, even an ignored tap. Teacher clicks are never blocked.
     */
    override fun showWordList(items: List<SubsectionDetailAdapter.SubsectionDetailItem>) {
        val adapter = SubsectionDetailAdapter(items, object : SubsectionDetailAdapter.SubsectionDetailListener {
            override fun onTeacherInfoClick(info: SubSectionDetailBean2.TeacherInfo?) {
                presenter?.showTeacherInfo(info)
            }

            override fun onItemClick(item: SubsectionDetailAdapter.SubsectionDetailItem, position: Int) {
                if (clickEnabled) {
                    presenter?.showSubsectionItem(item, position)
                }
                disableClickTemporarily()
            }

            override fun onReportClick(report: SubsectionDetailAdapter.SubsectionReport?) {
                if (clickEnabled) {
                    presenter?.showSubsectionHeader(report)
                }
                disableClickTemporarily()
            }

            override fun onAdditionClick(addition: SubSectionDetailBean2.Addition?) {
                // The event is tracked even when the click itself is ignored.
                SensorsAnalyticsHelper.trackEvent("a_click_subsection_addition")
                if (clickEnabled) {
                    presenter?.showAddition(addition)
                }
                disableClickTemporarily()
            }
        }, this)
        // Keeps the nested content adapter so the guide buttons can forward a click to the view
        // that was marked in onItemBound.
        adapter.contentAdapterCallback = {
            contentAdapter = it
        }
        findViewById<RecyclerView>(R.id.modules_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.modules_rv).adapter = adapter
    }

    /**
     * Wrapped in runOnUiThread so the presenter can call it from any thread.
     */
    override fun showProgress(position: Int) {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.modules_rv).adapter?.notifyItemChanged(position)
        }
    }

    override fun showLiveStatus() {
        runOnUiThread {
            findViewById<RecyclerView>(R.id.modules_rv).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 展示老师信息
     * @param teachers 老师信息列表
     */
    override fun showLiveTeachers(teachers: List<SubSectionDetailBean2.LiveInfo.LiveTeacher>) {
        // The list is copied into a mutable list for the adapter; the teacher list scrolls
        // horizontally and is made visible only here.
        val adapter = SubsectionLiveTeacherAdapter(teachers.toMutableList())
        findViewById<RecyclerView>(R.id.subsection_teachers_rv).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.subsection_teachers_rv).adapter = adapter
        findViewById<RecyclerView>(R.id.subsection_teachers_rv).visibility = View.VISIBLE
    }

    override fun showLiveEntry() {
        // This view lives in the toolbar layout, so it is looked up through contentView and not
        // through the activity.
        contentView?.findViewById<TextView>(R.id.learn_resource_tv)?.visibility = View.VISIBLE
    }

    override fun hideLiveEntry() {
        // The button text comes from ConfigStore on each call. Its click logs a Umeng event with a
        // one-entry map before calling the presenter.
        findViewById<XXBButton>(R.id.camp_btn).text = ConfigStore.getSubclassDetailCampButtonText()

        findViewById<XXBButton>(R.id.camp_btn).visibility = View.VISIBLE
        findViewById<XXBButton>(R.id.camp_btn).setOnClickListener {
            val map = HashMap<String, String>(1)
            map.put("Xbcamp", "课程页面入口")
            MobclickAgent.onEvent(this, "H_E_DailyRecommend", map)
            presenter?.showEmptyState()
        }
    }

    override fun showErrorCode(errorCode: Int) {
        // The dialog is created once and reused; its share listener is attached only when it is
        // created.
        if (dialog == null) {
            dialog = UnlockDialog(this)
            dialog?.setShareListener(View.OnClickListener {
                presenter?.hideLoadingDialog()
            })
        }
        dialog?.show()
    }

    override fun showScore(score: Int) {
        val appDialog = AppDialog(this)
        appDialog.setTitle(getString(R.string.learning_progress_is_too_fast))
        appDialog.setMessage(getString(R.string.slow_down_progress_hint))
        appDialog.setLeftButton(getString(R.string.not_adjusted), null)
        // Starts the adjust screen with the score and request code 1002; the left button has no
        // listener, so it only closes the dialog.
        appDialog.setRightButton(getString(R.string.adjust_progress), View.OnClickListener {
            SubClassAdjustActivity.start(this, score, 1002)
        })
        appDialog.show()
    }

    /**
     * Called as list items are bound. It marks the first type 1 view as the do-question target and
     * the first type 2 view as the watch-video target. Binds are ignored while pageVisible is
     * false, and once both targets are set. For example, a type 2 bind at index 3 stores that view
     * with position 3, then calls showMaskGuidance.
     */
    override fun onItemBound(item: View, type: Int, index: Int) {
        if (!pageVisible) {
            return
        }
        if (moduleReady && watchVideoReady) {
            return
        }
        when (type) {
            1 -> {
                if (!moduleReady) {
                    moduleReady = true
                    doQuestionView = item
                    doQuestionPosition = index
                    // The window position is read 20 ms later so the view has been laid out; the
                    // hand guide uses doQuestionLocation.
                    findViewById<RecyclerView>(R.id.modules_rv).postDelayed({
                        doQuestionView?.getLocationInWindow(doQuestionLocation)
                    }, 20)
                }
            }
            2 -> {
                if (!watchVideoReady) {
                    watchVideoReady = true
                    watchVideoView = item
                    watchVideoPosition = index
                }
            }
        }
        showMaskGuidance()
    }

    /**
     * pageVisible simply follows this value. While it is false, onItemBound and showMaskGuidance
     * return at once and showBackGuide shows nothing.
     */
    override fun setLoadingVisible(visible: Boolean) {
        pageVisible = visible
    }

    /**
     * Both stay -1 until onItemBound marks a view of the matching type.
     */
    private var watchVideoPosition = -1
    private var doQuestionPosition = -1

    /**
     * The watch-video overlay comes first: when both targets are ready, only it is shown in this
     * call. Its preference is set before it is shown, so it does not appear again while the
     * preference stays true.
     */
    private fun showMaskGuidance() {
        if (!pageVisible) {
            return
        }
        if (maskShowing) {
            return
        }
        if (watchVideoReady && !MmkvPreferences.isShowSubSuperCourseGuideHasVideo) {
            MmkvPreferences.isShowSubSuperCourseGuideHasVideo = true
            maskShowing = true
            SensorsAnalyticsHelper.trackEvent("view_watch_video_mask_guidance")
            getGuideHelper().showFloatingGuide(watchVideoView, this, View.OnClickListener {
                SensorsAnalyticsHelper.trackEvent("click_watch_video")
                contentAdapter?.setOnItemClick(watchVideoView, watchVideoPosition)
                maskShowing = false
            }, View.OnClickListener {
                SensorsAnalyticsHelper.trackEvent("close_watch_video_mask_guidance")
                maskShowing = false
            })
        } else if (moduleReady && !MmkvPreferences.isShowSubSuperCourseVideoFirstContentGuide) {
            MmkvPreferences.isShowSubSuperCourseVideoFirstContentGuide = true
            SensorsAnalyticsHelper.trackEvent("view_do_question_mask_guidance")
            // Posted with the same 20 ms delay as the location capture in onItemBound, but later,
            // so the capture runs first and doQuestionLocation holds the real position.
            findViewById<RecyclerView>(R.id.modules_rv).postDelayed({
                getGuideHelper().showHandGuide(doQuestionView, this, doQuestionLocation, View.OnClickListener {
                    SensorsAnalyticsHelper.trackEvent("click_to_do_question")
                    contentAdapter?.setOnItemClick(doQuestionView, doQuestionPosition)
                }, View.OnClickListener {
                    SensorsAnalyticsHelper.trackEvent("close_do_question_mask_guidance")
                })
            }, 20)
        }
    }

    /**
     * Creates the helper on first use, so the guide methods and onDestroy share one instance.
     */
    private fun getGuideHelper(): SuperScholarGuideHelper {
        return guideHelper ?: SuperScholarGuideHelper().also { guideHelper = it }
    }

    /**
     * Filled in place by getLocationInWindow; it holds 0,0 until that delayed capture runs.
     */
    private val doQuestionLocation = intArrayOf(0, 0)

    /**
     * Uses the same preference as the do-question path in showMaskGuidance, so only one of the two
     * paths ever shows this hand guide. It shows it right away, with no check on pageVisible.
     */
    private fun showDoQuestionGuide() {
        if (!guideTriggered) {
            return
        }
        if (!MmkvPreferences.isShowSubSuperCourseVideoFirstContentGuide) {
            MmkvPreferences.isShowSubSuperCourseVideoFirstContentGuide = true
            SensorsAnalyticsHelper.trackEvent("view_do_question_mask_guidance")
            getGuideHelper().showHandGuide(doQuestionView, this, doQuestionLocation, View.OnClickListener {
                SensorsAnalyticsHelper.trackEvent("click_to_do_question")
                contentAdapter?.setOnItemClick(doQuestionView, doQuestionPosition)
            }, View.OnClickListener {
                SensorsAnalyticsHelper.trackEvent("close_do_question_mask_guidance")
            })
        }
    }

    /**
     * Needs a positive score update, a visible page and a back guide not yet shown. Other guides
     * are hidden first so this guide is the only one on screen; tapping it tracks the event, hides
     * it and finishes the activity.
     */
    private fun showBackGuide() {
        if (scoreUpdated
                && pageVisible
                && !MmkvPreferences.isSubClassHasShowedHandleView) {
            MmkvPreferences.isSubClassHasShowedHandleView = true
            getGuideHelper().hideGuides()
            getGuideHelper().showOnlyHandGuide(contentView?.findViewById<ImageView>(R.id.back_iv), 2, this) {
                SensorsAnalyticsHelper.trackEvent("click_back_finished_xby_sub_section")
                getGuideHelper().hideGuides()
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        // Zero and negative scores leave the flag unchanged; a positive score only has effect at
        // the next onResume.
        if (notify.score > 0) {
            scoreUpdated = true
        }
    }

    /**
     * Each call posts a fresh re-enable without removing earlier ones. With taps at 0 ms and 300
     * ms, only the first tap reaches the presenter, and the runnable posted at 0 ms turns clicks
     * back on at 500 ms.
     */
    private fun disableClickTemporarily() {
        clickEnabled = false
        findViewById<RecyclerView>(R.id.modules_rv).postDelayed(enableClickRunnable, 500)
    }

}
