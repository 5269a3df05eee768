/*
 * Drives the home screen of a learning app: it turns repository results, stored preferences and
 * bus events into show/hide calls on a HomeView. start() registers the presenter on the default
 * EventBus and stop() unregisters it, so the @Subscribe handlers only run between those two calls,
 * and sticky events are delivered at registration. loadHomeData() creates the dialog manager, and
 * onResume/onPause later call it. loadCampInfo() fires several independent requests, and the camp
 * entrance result chooses between showing the camp cover with its guides or falling back to
 * fetchCourseStatus(). Learn-time figures live in one shared ToolsLearnTimeItem that start,
 * onResume, the scholarship claim and bus handlers all update before re-rendering it.
 */
package com.belvatia.activity.ui.main.home

import android.content.Context
import android.content.DialogInterface
import androidx.lifecycle.LifecycleOwner
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.ExpandClassSharedEvent
import com.belvatia.activity.data.event.HasLearnTimeScholarNotify
import com.belvatia.activity.data.event.HomeCampClickGuidedNotify
import com.belvatia.activity.data.event.LocalInfoChangeNotification
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.RemoteInfoChangeNotification
import com.belvatia.activity.data.event.SubjectClickGuidedNotify
import com.belvatia.activity.data.event.TodayCourseProgressUpdateNotify
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.ExpandCourseBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.toolsitem.ToolsLearnTimeItem
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.learntime.LearnTimeActivity
import com.belvatia.activity.utils.EditionMapping
import com.belvatia.activity.utils.GradeUtils
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.widget.dialog.DialogQueue
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class HomePresenter(
    private val context: Context?,
    private val view: HomeView
) : HomePresenterContract {

    /**
     * Set by onResume and loadHomeData, cleared by onPause; onLearnTimeScholarNotify only copies
     * the event's times into learnTimeItem while this is true.
     */
    private var isResumed = false

    /**
     * Starts true for a user who is already VIP, so the one-time hiding of camp head and recommend
     * course in onUserHomeStatusLoaded is then skipped.
     */
    private var vipPromptShown = AppLike.instance.isVip

    /**
     * First entry of the camp entrance config; onHomeCampGuideClickNotify reads its last image,
     * and a login clears it.
     */
    private var campBanner: BannerEntranceInfoBean.BannerEntrance? = null

    /**
     * Cached expand course list, kept so onExpandClassShared can change one entry's status and
     * render the same list again.
     */
    private var expandCourses: List<ExpandCourseBean.ExpandCourseData>? = null

    /**
     * One mutable instance, shared by every path that renders learn time; fields are changed in
     * place before each showLearnTime call.
     */
    private var learnTimeItem = ToolsLearnTimeItem(0L, 0L)

    /**
     * Course tip state: 1 for begun courses with unfinished sections, 0 for coming courses, 2 for
     * the VIP case, -1 when no tip is shown.
     */
    private var courseStatus = -1

    /**
     * Null until loadHomeData runs, so the safe calls on it do nothing before that.
     */
    private var dialogManager: HomeDialogManager? = null

    override fun onItemClick(position: Int) {
        // A guest without a chosen stage does not get the click at once: it is deferred until the
        // main dialog is dismissed.
        if (AppLike.instance.isGuest && AppLike.instance.selectedStage == -1) {
            //游客未选择年级
            view.setMainDismissListener(DialogInterface.OnDismissListener {
                handleItemClick(position)
            })
        } else {
            handleItemClick(position)
        }
    }

    override fun resume() {
    }

    /**
     * Same day check as in start(), then a re-render only if the stored times differ from those
     * already shown.
     */
    override fun onResume() {
        isResumed = true
        //日期变化同步到本地字段
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(SyncTimeHelper.singleton.currentTime())
        val storedDate = MmkvPreferences.learnViewDate
        // With no stored date nothing is reset or written, so the date key only changes once some
        // other code has stored a date.
        if (storedDate.isNotEmpty() && todayDate != storedDate) {
            MmkvPreferences.learnViewDate = todayDate
            MmkvPreferences.learnViewTodayTime = 0L
        }
        val today = MmkvPreferences.learnViewTodayTime
        val total = MmkvPreferences.learnViewTotalTime
        // Example: shown 300/5000 and stored 300/5000 gives no call; stored 0/5000 after a day
        // change gives one showLearnTime.
        if (today != learnTimeItem.today || total != learnTimeItem.total) {
            learnTimeItem.today = today
            learnTimeItem.total = total
            view.showLearnTime(learnTimeItem)
        }
        loadCampInfo(refresh = false)
        CommonRepository.getInstance().refreshCommon()
        // The dialog manager hides its dialogs when the screen resumes and shows them again from
        // onPause.
        dialogManager?.hideDialogs()
    }

    override fun showPromotionDialog() {
        // The bean's flag is true, and AlwaysShowFilter ignores it anyway, so the action always
        // runs once the queue reaches it.
        val dialogItem = BaseBean(true)
        dialogManager?.enqueueDialog(
            Observable.just(dialogItem),
            AlwaysShowFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.clearPlaceholder()
                }

            })
    }

    override fun fetchVipSaleStatus() {
        // The view is cast to HomeFragment here, so this presenter needs a HomeView that is a
        // HomeFragment or the cast throws.
        HomeRepository.instance.loadHomeVipSale(view as HomeFragment, {
            // With a null status nothing changes on screen; only a non-null status shows or hides
            // the sale.
            if (it.status != null) {
                // endTime is in seconds and scaled to milliseconds: an endTime of 1000 gives
                // 1,000,000 ms, shown only while that is after the current time; a null endTime
                // counts as 0 and hides it.
                if ((it.endTime ?: 0L) * 1000 - SyncTimeHelper.singleton.currentTime() > 0) {
                    view.showVipSale(it.status!!, it.startTime
                            ?: -1L, it.endTime ?: -1L, it.stock ?: 0)
                } else {
                    view.hideVipSale()
                }
            }
        }, {
            view.hideVipSale()
        })
    }

    override fun checkTrailGuidance() {
        // Any call marks the camp finger guide done first, then shows the task guide once, or else
        // the Chinese finger guide if that alone is still pending.
        MmkvPreferences.isGuideHomeCampTrialFingerDone = true
        view.hideGuideFinger()
        if (!MmkvPreferences.isGuideHomeTrailChineseDone) {
            // The filter reads the preference again when the queue reaches this entry, so a guide
            // finished meanwhile is dropped even though it was queued.
            dialogManager?.enqueueDialog(Observable.just(BaseBean(!MmkvPreferences.isGuideHomeTrailChineseDone)), TrailNotGuidedFilter(), object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.showTaskGuide(null)
                    MmkvPreferences.isGuideHomeTrailChineseDone = true
                }
            })
        } else {
            if (!MmkvPreferences.isGuideHomeTrialChineseFingerDone) {
                view.showChineseGuide()
            }
        }
    }

    /**
     * Ignores the bean and checks the stored trial Chinese guide flag when the queue asks.
     */
    class TrailNotGuidedFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return !MmkvPreferences.isGuideHomeTrailChineseDone
        }

    }

    /**
     * Accepts every bean.
     */
    class AlwaysShowFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return true
        }

    }

    override fun onPause() {
        isResumed = false
        dialogManager?.showDialogs()
    }

    /**
     * Each request below updates its own section, and each failure callback hides that section, so
     * one failed request leaves the others alone.
     */
    override fun loadCampInfo(refresh: Boolean) {
        CommonRepository.getInstance().fetchCampInfo(view as HomeFragment, ConfigStore.ConfigItem.CAMP_ENTRANCE.value, {
            // A non-empty entrance list shows the first banner and hides the VIP sale and course
            // tip; an empty list hides the camp and instead asks for the course status. A failed
            // request only hides the head and does not fetch course status.
            if (!isNullOrEmpty(it)) {
                campBanner = it!![0]
                MmkvPreferences.setGuideCampVideoNeedShow(true)
                view.hideVipSale()
                view.hideCourseTip()
                view.showCampCover(it[0])
                showGuidesForStatus()
            } else {
                view.hideCampHead()
                view.hideGuideFinger()
                MmkvPreferences.setGuideCampVideoNeedShow(false)
                fetchCourseStatus()
            }
        }, {
            view.hideCampHead()
            MmkvPreferences.setGuideCampVideoNeedShow(false)
        })
        HomeRepository.instance.loadReadingBookEntrance(view as LifecycleOwner, {
            if (it.online) {
                view.showReadingBook(it.image)
            } else {
                view.hideReadingBook()
            }
        }, {
            view.hideReadingBook()
        })
        HomeRepository.instance.loadCampWaitClass(view as LifecycleOwner, 1, {
            // When classes is null nothing is called, so a section shown earlier stays as it was.
            it.classes?.also { classes ->
                if (!classes.isNullOrEmpty()) {
                    if (isNullOrEmpty(classes)) {
                        view.hideWaitCamp()
                    } else {
                        view.showWaitCamps(it.info ?: "", classes)
                    }
                } else {
                    view.hideWaitCamp()
                }
            }
        }, {
            view.hideWaitCamp()
        })
        // The list is cached even when empty or null, which makes onExpandClassShared return
        // early.
        HomeRepository.instance.loadExpandCourses(view as LifecycleOwner, 1, {
            expandCourses = it
            if (isNullOrEmpty(it)) {
                view.hideFreeCamps()
            } else {
                view.showFreeCamps(it!!)
            }
        }, {
            view.hideFreeCamps()
        })
        HomeRepository.instance.loadRecommendCourse(view as LifecycleOwner, {
            // A classId of 0 is read as no recommended course.
            if (it.classId != 0) {
                view.showRecommendCourse(it)
            } else {
                view.hideRecommendCourse()
            }
        }, {
            view.hideRecommendCourse()
        })
        HomeRepository.instance.loadStudentStyles(view as LifecycleOwner, {
            if (isNullOrEmpty(it)) {
                view.hideStudentStyles()
            } else {
                view.showStudentStyles(it!!)
            }
        }, {
            view.hideStudentStyles()
        })
        HomeRepository.instance.loadPromoterEnter(view as LifecycleOwner, {
            view.showPromoter(it)
        }, {
            view.hidePromoter()
        })
        // The same config fetch as the camp entrance, but with the bottom pop item, and only its
        // first entry is shown.
        CommonRepository.getInstance().fetchCampInfo(view as LifecycleOwner, ConfigStore.ConfigItem.HOME_BOTTOM_CAMP_POP.value, {
            if (!isNullOrEmpty(it)) {
                view.showCampPop(it!![0])
            } else {
                view.hideCampPop()
            }
        }, {
            view.hideCampPop()
        })
    }

    /**
     * item is a string resource id: its text is logged under the analytics event, then the id
     * picks the page to open, and unknown ids do nothing.
     */
    override fun handleItemClick(item: Int) {
        context?.also { ctx ->
            val map = HashMap<String, String>(1)
            map["item"] = ctx.getString(item)
            MobclickAgent.onEvent(ctx, "H_S_ClickItems", map)
        }
        when (item) {
            R.string.homepage_item_composition_correcting -> {
                //作文批改
                view.openComposition()
            }
            R.string.homepage_item_dictation -> {
                //听写宝
                view.openDictation()
            }
            R.string.homepage_item_listening_text -> {
                //听课文
                view.openListenText()
            }
            R.string.homepage_item_knowledge_point -> {
                //知识点
                view.openKnowledgePoint()
            }
            R.string.homepage_item_oral_calculation -> {
                //口算
                view.openOralCalculation()
            }
            R.string.homepage_item_elementary_english_words -> {
                // Guests are sent to login and the method returns before the practice word event
                // is logged.
                if (AppLike.instance.isGuest) {
                    view.openLoginPage()
                    return
                }
                MobclickAgent.onEvent(context, "H_E_PracticeWord")
                // A missing Chinese edition falls back to a fixed default name before being turned
                // into an edition code for the web page URL.
                val chineseVersion = AppLike.instance.chineseVersion ?: "人教版"
                val btnUrl = WebUrls.buildLianziIndexUrl(EditionMapping.getChineseEditionCode(chineseVersion))
                view.openBrowser(btnUrl, null, false)
            }
            R.string.homepage_item_learning_word -> {
                //学词宝
                view.openLearningWord()
            }
            R.string.homepage_item_learning_word_old -> {
                //单词
                view.openWord()
            }
            R.string.homepage_item_learning_word_dictionary -> {
                //词典
                view.openDictionary()
            }
            R.string.homepage_item_speaking -> if (AppLike.instance.isGuest) {
                view.openLoginPage()
            } else {
                view.openGlobalPk()
            }
            R.string.homepage_item_listening -> {
                view.openListening()
            }
            R.string.homepage_item_wrong_book -> if (AppLike.instance.isGuest) {
                view.openLoginPage()
            } else {
                view.openWrongBook()
            }
            R.string.homepage_item_tell_stories -> {
                view.openTellStories()
            }
            R.string.homepage_item_speaking_follow -> {
                view.openSpeaking()
            }
            else -> {
            }
        }

    }

    /**
     * The analytics event below is sent at once, even when the click itself is deferred until the
     * main dialog closes.
     */
    override fun onSubjectClick(item: String, guided: Boolean) {
        if (guided) {
            view.onGuideDismissed()
            MmkvPreferences.isGuideHomeTrialChineseFingerDone = true
        }
        if (AppLike.instance.isGuest && AppLike.instance.selectedStage == -1) {
            //游客未选择年级
            view.setMainDismissListener(DialogInterface.OnDismissListener {
                handleSubjectClick(item)
            })
        } else {
            handleSubjectClick(item)
        }
        val json = JSONObject()
        json.put("subject", item)
        SensorsAnalyticsHelper.trackEvent("ClickHomeSubject", json)
    }

    /**
     * Branches compare str with localized strings; with a null context every branch value is null,
     * so a non-null str opens nothing.
     */
    private fun handleSubjectClick(str: String) {
        context?.also { ctx ->
            val map = HashMap<String, String>(1)
            map["item"] = str
            MobclickAgent.onEvent(ctx, "H_S_ClickItems", map)
        }
        when (str) {
            context?.getString(R.string.chinese) -> {
                CommonRepository.getInstance().trackEvent("H_E_SyncChineseBtnClick")
                view.openChineseSubject()
            }
            context?.getString(R.string.math) -> {
                CommonRepository.getInstance().trackEvent("H_E_SyncMathBtnClick")
                view.openMath()
            }
            context?.getString(R.string.english) -> {
                CommonRepository.getInstance().trackEvent("H_E_SyncEnglishBtnClick")
                view.openEnglishSubject()
            }
        }
    }


    /**
     * With sound enabled the finger guide is hidden and no guide is shown. Otherwise the camp
     * finger guide shows when only the trial guide is done; when both are done the Chinese trial
     * guide may follow; when the trial guide is not done nothing shows.
     */
    private fun showGuidesForStatus() {
        if (AppLike.instance.soundEnabled) {
            view.hideGuideFinger()
            return
        }
        if (MmkvPreferences.isGuideHomeCampTrialDone && !MmkvPreferences.isGuideHomeCampTrialFingerDone) {
            //试听引导已完成，手指引导未完成
            view.showCampCoverGuide()
        } else if (MmkvPreferences.isGuideHomeCampTrialDone && MmkvPreferences.isGuideHomeCampTrialFingerDone) {
            //试听引导与手指引导均已完成
            showTrailGuide()
        }
    }

    /**
     * Shows the Chinese finger only when the trial task dialog is done and its finger guide is
     * not.
     */
    private fun showTrailGuide() {
        if (MmkvPreferences.isGuideHomeTrailChineseDone && !MmkvPreferences.isGuideHomeTrialChineseFingerDone) {
            //已完成任务指引对话框
            //显示额外指引手指（语文）
            view.showChineseGuide()
        }
    }

    /**
     * Only reached when there is no camp entrance. Guests get no tip; otherwise the course type
     * picks one of four cases, in order: begun courses, coming courses, VIP, or none, which also
     * asks for the VIP sale.
     */
    private fun fetchCourseStatus() {
        if (AppLike.instance.isGuest) {
            view.hideCourseTip()
            return
        }
        // Runs in the view's Main scope, so both repository calls below are suspending calls made
        // one after the other.
        view.Main.launch {
            val ct = CourseRepository.instance.getCourseType()
            // A success with a null value and no exception changes nothing; an exception on either
            // call hides the tip.
            if (ct.isSuccess() && ct.value != null) {
                if (ct.value!!.data.hasBeginCourse) {
                    var count = 0
                    //存在该阶段的课程
                    val courses = CourseRepository.instance.getCourses(1)
                    if (courses.isSuccess() && courses.value != null) {
                        // Counts subsections with score -1 across all courses: scores [-1, 80] and
                        // [-1, -1] give 3, which shows tip 1 with 3; a count of 0 hides it.
                        count = courses.value!!.data?.courses?.mapNotNull { it.courseList }?.fold(0) { acc, list ->
                            acc + list.mapNotNull { it.subsectionData }.count { it.score == -1 }
                        } ?: 0
                        if (count > 0) {
                            courseStatus = 1
                            view.showCourseTip(1, count)
                        } else {
                            courseStatus = -1
                            view.hideCourseTip()
                        }
                    }
                    if (courses.exception != null) {
                        courseStatus = -1
                        view.hideCourseTip()
                    }
                } else if (ct.value!!.data.hasComingCourse) {
                    var count = 0
                    //有即将开始的课程
                    val courses = CourseRepository.instance.getCourses(2)
                    if (courses.isSuccess() && courses.value != null) {
                        // Adds up course list sizes across items: lists of 2 and 3 give a tip of
                        // 5, and the tip is shown even when the total is 0.
                        count = courses.value!!.data?.courses?.fold(0) { acc, courseItem ->
                            acc + courseItem.courseList.count()
                        } ?: 0
                        courseStatus = 0
                        view.showCourseTip(0, count)
                    }
                    if (courses.exception != null) {
                        courseStatus = -1
                        view.hideCourseTip()
                    }
                } else if (AppLike.instance.isVip) {
                    var count = 0
                    val courses = CourseRepository.instance.getCourses(2)
                    if (courses.isSuccess() && courses.value != null) {
                        count = courses.value!!.data?.courses?.fold(0) { acc, courseItem ->
                            acc + courseItem.courseList.count()
                        } ?: 0
                        courseStatus = 2
                        view.showCourseTip(2, count)
                    }
                    if (courses.exception != null) {
                        courseStatus = -1
                        view.hideCourseTip()
                    }
                } else {
                    courseStatus = -1
                    view.hideCourseTip()
                    fetchVipSaleStatus()
                }
            }
            if (ct.exception != null) {
                courseStatus = -1
                view.hideCourseTip()
            }
        }
    }

    /**
     * The scholarship path needs a logged-in user; any other click opens the learn time page.
     */
    override fun onClickLearnTime(isScholarshipType: Boolean) {
        if (isScholarshipType) {
            if (AppLike.instance.isGuest) {
                view.openLoginPage()
                return
            }
            view.showLoading()
            // Every callback hides the loading state. A successful claim clears hasScholar,
            // re-renders, shows the reward dialog and refreshes the user.
            TaskRepository.instance.submitTaskCoin(view as HomeFragment, TaskType.LEARN_TIME_SCHOLAR.id, null, null, 0, success = {
                view.hideLoading()
                learnTimeItem.hasScholar = false
                view.showLearnTime(learnTimeItem)
                //学习时长领取奖学金成功
                ScholarshipDialogHelper.showScholarship(context as? BaseActivity, it.increaseScholarship, it.totalScholarship, it.vipMultiple, it.scholarUntilWish)
                UserRepository.getInstance().refreshUser(view as LifecycleOwner)
            }, limit = {
                view.hideLoading()
                view.toast(it)
            }, error = {
                view.hideLoading()
                context?.also { ctx ->
                    ctx.toast("领取奖学金失败:${it.msg}")
                }
            })
        } else {
            LearnTimeActivity.start(context)
        }
    }

    /**
     * Camp data loads only once a stage is chosen; the banner ads load either way. The dialog
     * manager is created here, after the requests start, and its dialogs are hidden at once.
     */
    override fun loadHomeData() {
        if (AppLike.instance.selectedStage != -1) {
            loadCampInfo()
        }
        HomeRepository.instance.loadBannerAds(view as HomeFragment, {
            if (isNullOrEmpty(it)) {
                view.hideActivities()
            } else {
                view.showActivities(it!!)
            }
        }, {
            view.hideActivities()
        })
        CommonRepository.getInstance().refreshCommon()
        isResumed = true
        dialogManager = HomeDialogManager(context, view)
        dialogManager?.hideDialogs()
    }

    /**
     * Guests see a zero scholarship and the grade of their chosen stage; logged-in users see their
     * account grade, with a fixed name as fallback.
     */
    override fun start() {
        if (AppLike.instance.isGuest) {
            //游客头部年级奖学金显示
            view.showScholarship(context?.getString(R.string.home_scholar_value, "0.00") ?: "0.00元")
            view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.selectedStage)
                    ?: "一年级")
        } else {
            view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.grade)
                    ?: "一年级")
        }
        //日期变化同步到本地字段
        val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(SyncTimeHelper.singleton.currentTime())
        val storedDate = MmkvPreferences.learnViewDate
        if (storedDate.isNotEmpty() && todayDate != storedDate) {
            MmkvPreferences.learnViewDate = todayDate
            MmkvPreferences.learnViewTodayTime = 0L
        }
        learnTimeItem.today = MmkvPreferences.learnViewTodayTime
        learnTimeItem.total = MmkvPreferences.learnViewTotalTime
        view.showLearnTime(learnTimeItem)
        // Registration must come after the learn time is set above, since a sticky
        // HasLearnTimeScholarNotify is delivered right away and updates the same item.
        EventBus.getDefault().register(this)
    }

    override fun stop() {
        // Must pair with start(); otherwise the presenter keeps getting events after the screen
        // stops.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Every coupon has been taken, so the camp head is loaded again.
     */
    override fun sureCouponGetSuccess(leftCount: Int) {
        loadCampInfo(refresh = true)
    }

    /**
     * The camp was opened, so its finger guide is done.
     */
    override fun onXbCampClicked() {
        MmkvPreferences.isGuideHomeCampTrialFingerDone = true
        view.hideGuideFinger()
    }

    /**
     * Back from the camp's mini program, where the user may have joined: the camp head is loaded
     * again.
     */
    override fun onMiniProgramBack() {
        loadCampInfo(refresh = true)
    }

    /**
     * Status 2 resets the header and learn time to guest values and marks a scholarship as
     * claimable; status 1 shows the account grade. Every status then clears camp, wait camp and
     * course tip state and reloads the camp data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        when (loginNotify.status) {
            2 -> {
                view.showScholarship(context?.getString(R.string.home_scholar_value, "0.00")
                        ?: "0.00元")
                view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.selectedStage)
                        ?: "一年级")
                learnTimeItem.today = 0L
                learnTimeItem.total = 0L
                learnTimeItem.hasScholar = true
                view.showLearnTime(learnTimeItem)
                view.showTask(0)
            }
            1 -> view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.grade)
                    ?: "一年级")
        }
        campBanner = null
        view.hideWaitCamp()
        courseStatus = -1
        view.hideCourseTip()
        loadCampInfo(refresh = true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: LocalInfoChangeNotification) {
        // A temporary change shows the selected stage grade; a lasting one shows the account
        // grade. Both reload the camp data.
        if (notify.temp) {
            view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.selectedStage)
                    ?: "一年级")
        } else {
            view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.grade)
                    ?: "一年级")
        }
        loadCampInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: RemoteInfoChangeNotification) {
        view.showGrade(GradeUtils.getDisplayGradeName(AppLike.instance.grade)
                ?: "一年级")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClickSubjectGuided(notify: SubjectClickGuidedNotify) {
        // A guided click acts as a click on the Chinese subject, which also marks its finger guide
        // done.
        if (notify.guided) {
            onSubjectClick(context?.getString(R.string.chinese) ?: "", true)
        } else {
            view.showChineseGuide()
        }
    }

    /**
     * Sticky, so the latest home status is delivered again on each start(). The VIP hiding runs at
     * most once per presenter, and only for a positive VIP duration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUserHomeStatusLoaded(userHomeBean: UserHomeBean) {
        userHomeBean.data?.also {
            view.showScholarship(context?.getString(R.string.home_scholar_value, it.scholarship)
                    ?: "")
            view.showTask(it.task)
            if (!vipPromptShown && it.vipDuration > 0) {
                view.hideCampHead()
                view.hideRecommendCourse()
                vipPromptShown = true
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTodayFinishedCourseUpdate(notify: TodayCourseProgressUpdateNotify) {
        // Live updates only apply while the begun-courses tip is showing; a count of 0 or less
        // hides it and resets the state to -1.
        if (courseStatus != -1 && courseStatus == 1) {
            if (notify.unFinishedCount <= 0) {
                courseStatus = -1
                view.hideCourseTip()
            } else {
                view.showCourseTip(1, notify.unFinishedCount)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExpandClassShared(shared: ExpandClassSharedEvent) {
        if (expandCourses.isNullOrEmpty()) {
            return
        }
        var hasChange = false
        // Only the first course with the shared classId is marked with status 1; with no match
        // nothing is re-rendered.
        for (courseBean in expandCourses!!) {
            if (courseBean.classId == shared.classId) {
                courseBean.status = 1
                hasChange = true
                break
            }
        }
        if (hasChange) {
            view.showFreeCamps(expandCourses!!)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeCampGuideClickNotify(notify: HomeCampClickGuidedNotify) {
        if (notify.guided) {
            // Without a loaded banner, or with no images, the guided click does nothing.
            campBanner?.apply {
                images?.also {
                    it.lastOrNull()?.apply {
                        view.showXbCamp(this)
                    }
                }
            }
        } else {
            view.showCampCoverGuide()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLearnTimeScholarNotify(notify: HasLearnTimeScholarNotify) {
        // Guests return before the sticky event is removed, so it stays and is delivered again on
        // the next registration.
        if (AppLike.instance.isGuest) {
            return
        }
        learnTimeItem.hasScholar = notify.hasScholar
        if (isResumed) {
            learnTimeItem.today = notify.today
            learnTimeItem.total = notify.total
        }
        view.showLearnTime(learnTimeItem)
        // Removing the sticky event stops it from being applied again on the next start().
        EventBus.getDefault().removeStickyEvent(notify)
    }
}
