/*
 * Drives a course's subclass list screen: it reads the course id and training flag from the
 * launching intent, subscribes to EventBus, then fetches the class structure and hands it to the
 * UI. Each successful load caches classData, courseStatus, today and todayIndex, and the later
 * click handlers (buttons, preview, adjust, introduction) read those cached values. Delete and
 * revert call the course repository and post a CourseStatusNotifyBean, which this presenter also
 * receives through its own subscription. start must run first so courseId is set, and stop undoes
 * its EventBus registration.
 */
package com.belvatia.activity.ui.main.course.list

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.event.CourseStatusNotifyBean
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.SubClassData
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.http.repository.VideoRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.safeMain
import com.belvatia.activity.toast
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.main.course.adjust.SubClassAdjustActivity
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity
import com.belvatia.activity.ui.subject.video.SubjectVideoActivity
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.NetworkUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.json.JSONObject

class SubClassListPresenter(
    private val context: Context?,
    private val view: SubClassListUi
) : SubClassListView {
    /**
     * Set from the "isTraining" intent extra in start; it disables one right-icon button and is
     * passed on to the list UI, the analytics parameters and the subsection screen.
     */
    private var isTraining: Boolean = false
    /**
     * Taken from initExternalData on each load; while null, showSubsection compares against
     * CalendarUtils.now() and sends an empty date string.
     */
    private var today: DateTime? = null
    private var classData: SubClassData? = null
    /**
     * Stays -1 until a load returns non-empty data; the value 1 enables a button and triggers the
     * first-load exposure tracking.
     */
    private var courseStatus = -1
    /**
     * Stays -1 if the view is not a SubClassListActivity; becomes 0 if the intent has no "id"
     * extra.
     */
    private var courseId = -1
    private var todayIndex = -1
    /**
     * Read once at construction, so later changes to the admin flag are not seen by
     * showSubsection.
     */
    private var canPreview = AppLike.instance.isAdmin
    /**
     * Cleared after the first list display, so exposure tracking and the firstLoad argument to
     * showSubClassList apply only to the first load with data.
     */
    private var firstLoad = true
    /**
     * The same list instance is cleared and refilled on every load and passed to the view each
     * time.
     */
    private val items: ArrayList<SubClassListAdapter.Item> = arrayListOf()

    override fun onRightIconClick() {
        // Arguments in order: not cancelled, status is 1, not training, deletable, adjustable.
        // With nothing loaded, this gives true, false, !isTraining, false, false.
        view.setButtonsEnabled(!(classData?.data?.cancel ?: false),
            courseStatus == 1, !isTraining, classData?.data?.deletable ?: false, classData?.data?.adjustable ?: false)
    }

    override fun deleteCourse() {
        view.Main.launch {
            // The cached flag, toast, broadcast and finish run only on success with a non-null
            // value; a successful empty value does nothing visible.
            val result = CourseRepository.instance.delateCourse(courseId)
            if (result.isSuccess()) {
                result.value?.let {
                    classData?.data?.cancel = false
                    context?.let {
                        it.toast("删除课程成功")
                    }
                    // Status 2 also reaches onCourseJoin here, which sets cancel to false because
                    // only status 1 maps to true.
                    EventBus.getDefault().post(CourseStatusNotifyBean(courseId, 2))
                    view.finish()
                }
            }
            result.exception?.let {
                context?.let {
                    it.toast("删除课程失败")
                }
            }
        }
    }

    override fun revertCourse() {
        view.Main.launch {
            val result = CourseRepository.instance.joinCourse(courseId)
            if (result.isSuccess()) {
                result.value?.let {
                    classData?.data?.cancel = true
                    context?.let {
                        it.toast("恢复课程成功")
                    }
                    // Status 1 reaches onCourseJoin here as well, which sets cancel to true again.
                    EventBus.getDefault().post(CourseStatusNotifyBean(courseId, 1))
                }
            }
            result.exception?.let {
                context?.let {
                    it.toast("恢复课程失败")
                }
            }
        }
    }

    override fun loadData() {
        (view as SubClassListActivity).safeMain().launch {
            view.showContentLoading()
            // The network check runs only after the request returns, so the offline view and the
            // error view can both be shown.
            val result = CourseRepository.instance.getEliteClassStructure(courseId)
            if (!NetworkUtils.isNetworkAvailable(AppLike.instance)) {
                view.showNetworkUnavailable()
            }
            if (result.isSuccess()) {
                result.value?.let { data ->
                    if (data.data == null || data.data?.unitList.isNullOrEmpty()) {
                        view.showEmpty()
                    } else {
                        classData = data
                        view.setLoading(data.data.needShowGuide == true)
                        courseStatus = data.data.courseStatus
                        if (firstLoad  && courseStatus == 1) {
                            if (AppLike.instance.isVip) {
                                CommonRepository.getInstance().trackEvent("C_E_VipListInClassExposure")
                            } else {
                                CommonRepository.getInstance().trackEvent("C_E_ListInClassExposure")
                            }
                        }
                        // The callback nulls itself on its first call, so the parameter event is
                        // sent at most once per presenter.
                        courseInfoCallback?.invoke(data.data?.coursenfo?.courseName ?: "", data.data.goodId)
                        view.showSubClassData(data, isTraining)
                        var closeList: ArrayList<SubClassListAdapter.Item> = arrayListOf()
                        // items, todayIndex and today are written on the IO dispatcher;
                        // showSubClassList reads them on the main thread only after withContext
                        // returns.
                        withContext(Dispatchers.IO) {
                            items.clear()
                            val initData = data.initExternalData(courseStatus)
                            items.addAll(initData.items)
                            todayIndex = initData.todayIndex
                            today = initData.today
                            // The second pass runs only when items is non-empty, the flag is set,
                            // and the first item has no subsection; it may replace todayIndex and
                            // supply closeList, which is otherwise empty.
                            if (items.isNotEmpty() && initData.secondDealWith && items.first().subsectionData == null) {
                                data.getCloseList(items, todayIndex) { index, list ->
                                    todayIndex = index
                                    closeList = list
                                }
                            }
                        }
                        view.showSubClassList(todayIndex, data.data?.serviceTimeString ?: "", items, closeList, firstLoad)
                        firstLoad = false
                        data.data?.videoData?.let { videoData ->
                            view.showVideo(videoData)
                        }
                        view.showContent()
                    }
                }
            }
            // Checked independently of success, so a failed request shows the error view.
            result.exception?.let {
                view.showError()
            }
        }
    }

    override fun playVideo(id: Int) {
        view.Main.launch {
            view.showLoading()
            val result = VideoRepository.instance.getSimpleVideo(id)
            if (result.isSuccess()) {
                result.value?.let { data ->
                    val videoUrl = if (!data.data.video.hdUrl.isNullOrEmpty()) {
                        data.data.video.hdUrl
                    } else {
                        data.data.video.sdUrl
                    }

                    if (videoUrl.isNullOrEmpty()) {
                        view.toast("获取视频出错")
                    } else {
                        val intent = SubjectVideoActivity.VideoIntentBuilder.createIntent(context, videoUrl, data.data.video.title
                            ?: "课程介绍", autoFinish = false, tag = 0)
                        if (intent != null) {
                            view.navigateTo(intent)
                        }
                    }
                }
            }
            result.exception?.let { e ->
                view.toast(e.msg)
            }
            // Runs after both the success and failure paths, so the loading indicator is always
            // cleared.
            view.hideLoading()
        }
    }

    override fun start() {
        (view as? SubClassListActivity)?.intent?.let { intent ->
            courseId = intent.getIntExtra("id", 0)
            isTraining = intent.getBooleanExtra("isTraining", false)
        }
        // Registered before loadData so events posted during the load are delivered; stop must
        // unregister it.
        EventBus.getDefault().register(this)
        loadData()
    }

    override fun onResume() {

    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun adjustCourse() {
        classData?.data?.let {
            SensorsAnalyticsHelper.trackEvent("C_E_AdjustClassButtonClick", null)
            // Uses request code 1002, the same code used for the subsection detail screen.
            SubClassAdjustActivity.start(view as SubClassListActivity, courseId, 1002)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseJoin(notify: CourseStatusNotifyBean) {
        classData?.data?.cancel = notify.status == 1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        // Reloads everything; because firstLoad is already false, exposure tracking is not
        // repeated.
        loadData()
    }

    override fun showClassIntroduction(isDropOut: Boolean) {
        classData?.data?.let {
            BrowserActivity.launch(
                context, WebUrls.buildCourseDetailUrl(courseId, it.goodId),
                2222
            )
            // The introduction page is launched before the list finishes, so leaving the list does
            // not prevent it from opening.
            if (isDropOut) {
                view.finish()
            }
        }
    }

    override fun showSubsection(clazz: SubClassData.Subsection) {
        // Admins skip the date check; for others, a positive CalendarUtils.dayBefore result
        // between the subsection date and today blocks opening.
        if (!canPreview && CalendarUtils.dayBefore(clazz.date, today ?: CalendarUtils.now()) > 0) {
            context?.let {
                it.toast("小朋友，还没到开课时间哦～")
            }
        } else {
            classData?.data?.let {
                // For a locked course, the banner data is fetched and shown instead of opening the
                // subsection detail.
                if (it.lock) {
                    view.showLoading()
                    CommonRepository.getInstance().getBannerEntranceInfo(
                        view as SubClassListActivity, ConfigStore.ConfigItem.CAMP_ENTRANCE.value, { data ->
                            view.hideLoading()
                            // A null result only hides the loading indicator; nothing is stored or
                            // shown.
                            if (data == null) {
                                return@getBannerEntranceInfo
                            }
                            data.firstOrNull()?.let { banner ->
                                banner.images?.firstOrNull()?.let { image ->
                                    ConfigStore.setCourseCatalogLockDialogId(image.url ?: "gh_000000000000")
                                    ConfigStore.setCourseCatalogLockDialogExtra(image.imageParams?.params ?: "")
                                    ConfigStore.setCourseCatalogLockDialogTitle(image.imageParams?.textInfo?.title)
                                    ConfigStore.setCourseCatalogLockDialogSubTitle(image.imageParams?.textInfo?.subTitle)
                                    ConfigStore.setCourseCatalogLockDialogButton(image.imageParams?.textInfo?.button)
                                    view.showBanner(image)
                                }
                            }
                        }, { error ->
                            view.hideLoading()
                            view.toast(error.msg)
                        }
                    )
                    // Returns so the detail screen below is skipped for locked courses.
                    return
                }
            }
            // Dates are formatted as yyyy-MM-dd; a missing today is sent as an empty string and a
            // missing goodId as -1.
            SubsectionDetailActivity.start(context, courseId,
                clazz.id, clazz.date.toString("yyyy-MM-dd"),
                today?.toString("yyyy-MM-dd") ?: "", courseStatus, classData?.data?.goodId ?: -1, isTraining, 1002)
        }
    }

    // Reports the course parameters once, then clears itself.
    private var courseInfoCallback: ((String, Int) -> Unit)? = { courseName, goodId ->
        val params = JSONObject()
        params.put("quality_course_id", courseId)
        params.put("quality_course_name", courseName)
        params.put("is_xby_course", if (isTraining) 1 else 0)
        params.put("nkecheng_goods_id", goodId)
        SensorsAnalyticsHelper.trackEvent("a_page_subclass_list_parameter", params)
        courseInfoCallback = null
    }

}
