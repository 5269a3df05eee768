/*
 * Presents one subsection's detail screen. start reads the launch extras, derives the date flags,
 * registers on EventBus and calls getDetail. showDetail then stores the response and calls
 * buildItems. buildItems flattens it into items: a teacher-audio row, a title row, one row per
 * module, a report row and an addition row, each carrying lock and current-step state. The
 * EventBus handlers edit detailData and rebuild items; the tap handlers read items to start answer
 * or result screens. start must run first because it fills every id and flag, and showContent ends
 * the lifecycle by releasing the share view, audio listeners and EventBus registration.
 */
package com.belvatia.activity.ui.main.course.detail

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.data.event.ExpandClassSharedEvent
import com.belvatia.activity.data.model.SectionScoreUpdateBean
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.http.repository.ShareRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.shareview.UnlockShareView
import com.belvatia.activity.shareview.base.ShareView
import com.belvatia.activity.toast
import com.belvatia.activity.ui.calligraphy.video.VideoCompleteEvent
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionDetailAdapter.SubsectionDetailItem
import com.belvatia.activity.ui.main.course.detail.adapter.SubsectionDetailAdapter.SubsectionReport
import com.belvatia.activity.ui.main.course.recourse.ClassResourceActivity
import com.belvatia.activity.ui.result.course.CourseResultActivity
import com.belvatia.activity.utils.BitmapUtils
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DeviceUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.QRCodeUtils
import com.belvatia.activity.utils.ShareHelper
import com.belvatia.activity.utils.StorageUtils
import com.belvatia.activity.utils.SyncTimeHelper
import com.belvatia.activity.utils.VersionChecker
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime
import org.json.JSONObject
import java.io.File
import java.util.HashMap

/**
 * Holds no coroutine scope of its own; network work runs on view.Main and audio disposables are
 * handed to the view.
 */
class SubsectionDetailPresenter(
    private val context: Context?,
    private val view: SubSectionDetailListView
) : SubSectionDetailView {
    /**
     * Read from the intent in start and passed on to the answer and result screens; stays 0 if the
     * extra is absent.
     */
    private var courseId = 0
    private var subsectionId = 0
    private var isHomeRecommendCourse = false
    private var isHomeFreeCourse = false
    private var isToday = false
    private var isTrialCourse = false
    private var isCampCourse = false
    private var isFutureCourse = false
    /**
     * Last successful detail response; the EventBus handlers mutate its contents in place and
     * rebuild items from it.
     */
    private var detailData: SubSectionDetailBean2.Data? = null
    // whether the subsection is unlocked by sharing; always true for courses that are not home free courses
    private var unlocked = false
    /**
     * Kept only so showContent can release it; replaced on each successful share-link fetch.
     */
    private var unlockShareView: UnlockShareView? = null
    /**
     * Only the value 1 is acted on: it picks the exposure and click events and is passed as the
     * opening-course flag to the answer and result screens.
     */
    private var courseType = -1
    /**
     * Expected in a form DateTime.parse accepts; start fills an empty value with today as
     * yyyy-MM-dd.
     */
    private var courseDate = ""
    private var todayDate = ""
    private var courseGoodsId = -1

    /**
     * Flat adapter rows in display order; tap handlers find rows by indexOf, so they must be the
     * same instances the adapter holds.
     */
    private val items = arrayListOf<SubsectionDetailItem>()

    /**
     * Makes the page-parameter analytics event fire once per presenter, not on each reload.
     */
    private var firstLoad = true

    /**
     * Opens the class-resource screen for the current subsection; it does not show a dialog.
     */
    override fun showLoadingDialog() {
        ClassResourceActivity.launch(context, subsectionId, "学习资料", 1)
    }

    /**
     * Builds and shares an image to WeChat Moments. It fetches a short link, turns it into a QR
     * bitmap and lays out an UnlockShareView with title, date, user and cover. Once the share
     * succeeds it posts an event for the subsection. Nothing happens when context is null.
     */
    override fun hideLoadingDialog() {
        if (context != null) {
            val map = HashMap<String,String>()
            map["item"] = "分享微信朋友圈"
            MobclickAgent.onEvent(context, "H_E_ExtendedCourse", map)
            view.showLoading()
            // The hard cast requires the view to be a SubsectionDetailActivity; the second lambda
            // handles a failed link fetch.
            ShareRepository.instance.fetchShortLink(view as SubsectionDetailActivity, 1, "8", { qrCode ->
                val date = DateTime.parse(courseDate)?.toString("yyyy.MM.dd")
                // The logo drawable is passed into createQRCode together with the link text.
                var bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.img_share_logo)
                bitmap = QRCodeUtils.createQRCode(qrCode, 280, 280, bitmap)
                // find the cover of the first content module that has one
                var cover = ""
                // Keeps scanning until a type-2 row yields a non-empty cover, so a row whose first
                // content has no cover is skipped.
                for (item in items) {
                    if (cover.isEmpty() && item.itemType == 2) {
                        cover = item.module?.contents?.firstOrNull()?.cover ?: ""
                    }
                }
                // Either branch that ends without a shared image hides the loading state and shows
                // the same failure toast.
                val callback = object : ShareView.ShareCallback {
                    override fun onAttached(shareView: ShareView) {
                        shareView.generate(object : ShareView.ShareImageGenerator {
                            override fun onSuccess(bitmap: Bitmap) {
                                view.hideLoading()
                                // The timestamp in the name gives each share a new file in the
                                // cache directory.
                                val path =
                                    StorageUtils.getCacheDir(context, true).absolutePath + "/share_${System.currentTimeMillis()}.jpg"
                                // Quality 100; a failed save is routed to onFailure.
                                if (BitmapUtils.saveBitmap(bitmap, path, 100)) {
                                    ShareHelper.shareImage(
                                        view as Activity,
                                        "学宝",
                                        File(path),
                                        object : UMShareListener {
                                            // Only a completed share reports the subsection to the
                                            // server; cancel, error and start are ignored.
                                            override fun onResult(media: SHARE_MEDIA?) {
                                                HomeRepository.instance.postEventById(subsectionId)
                                            }

                                            override fun onCancel(media: SHARE_MEDIA?) {
                                            }

                                            override fun onError(media: SHARE_MEDIA?, throwable: Throwable?) {
                                            }

                                            override fun onStart(media: SHARE_MEDIA?) {
                                            }

                                        },
                                        media = SHARE_MEDIA.WEIXIN_CIRCLE
                                    )
                                } else {
                                    onFailure()
                                }
                            }

                            override fun onFailure() {
                                view.hideLoading()
                                view.toast("生成解锁分享图失败")
                            }
                        })
                    }

                    override fun onFinished() {
                        view.hideLoading()
                        view.toast("生成解锁分享图失败")
                    }
                }
                // Building the view starts the flow that ends in onAttached or onFinished of the
                // callback above.
                unlockShareView = UnlockShareView.Builder(context).apply {
                    setTitle(detailData?.title ?: "")
                    setContent(date)
                    setAccountAndCover(
                        AppLike.instance.userName ?: "Unknown",
                        AppLike.instance.avatar,
                        cover
                    )
                    setQrCode(bitmap)
                    setCallback(callback)
                }.build()
            }, {
                view.hideLoading()
                view.toast("获取二维码链接失败")
            })
        }
    }

    /**
     * Opens a WeChat mini program whose target and extra data come from ConfigStore.
     */
    override fun showEmptyState() {
        JumpUtils.jumpSpecifyWXMiniProgram(view as? SubsectionDetailActivity, ConfigStore.getSubclassDetailCampButtonId(), 3, ConfigStore.ConfigItem.STORY_CAMP_ENTRANCE.value, ConfigStore.getSubclassDetailCampButtonWxExtra())
    }

    /**
     * Fires when the share above completes. It only acts for a home free course that is still
     * locked and matches the shared class id, so repeat events change nothing. It rebuilds items
     * with unlocked set, which makes the contents available again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExpandClassShared(event: ExpandClassSharedEvent) {
        if (isHomeFreeCourse && subsectionId == event.classId && !unlocked) {
            unlocked = true
            detailData?.apply {
                buildItems(this)
                view.showLiveStatus()
            }
        }
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    /**
     * Runs on the main thread. For type 8 the id is matched against a content's video id, for
     * type 18 against its live id, and otherwise against the content id. The addition is matched
     * by id alone, whatever the type.
     */
    fun onSectionScoreUpdated(notify: SectionScoreUpdateBean) {
        // Several contents can match one id and all of them are updated. A notification arriving
        // before the first load is dropped because detailData is null.
        detailData?.let {
            it.modules?.forEach { module ->
                module.contents?.forEach { content ->
                    if (notify.type == 8) {
                        if (content.videoId == notify.id) {
                            content.score = notify.score
                            content.stars = notify.star
                        }
                    } else if (notify.type == 18) {
                        if (content.liveInfo != null && content.liveInfo!!.liveId == notify.id) {
                            content.score = notify.score
                            content.stars = notify.star
                        }
                    } else if (content.id == notify.id) {
                        content.score = notify.score
                        content.stars = notify.star
                    }
                }
            }
            it.addition?.let { addition ->
                if (notify.id == addition.id) {
                    addition.score = notify.score
                    addition.stars = notify.star
                }
            }
            // Rebuilding after a score change moves the current step. For example, with scores 80,
            // -1, -1, setting the second to 90 marks the third as current.
            buildItems(it)
            view.showLiveStatus()
        }
    }

    /**
     * Each type-9 content found in any module row triggers its own silent reload, so the detail is
     * fetched again without auto-playing audio.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    fun onVideoComplete(notify: VideoCompleteEvent) {
        items.forEach { item ->
            if (item.itemType == 2) {
                item.module?.contents?.forEach {
                    if (it.type == 9) {
                        getDetail(true)
                    }
                }
            }
        }
    }

    /**
     * Extras fill the ids and flags first, because everything below reads them.
     */
    override fun start() {
        (view as? SubsectionDetailActivity)?.intent?.apply {
            courseId = getIntExtra("courseId", 0)
            subsectionId = getIntExtra("subsectionId", 0)
            courseDate = getStringExtra("courseDate") ?: ""
            todayDate = getStringExtra("todayDate") ?: ""
            courseType = getIntExtra("courseType", -1)
            isHomeRecommendCourse = getBooleanExtra("isHomeRecommendCourse", false)
            isHomeFreeCourse = getBooleanExtra("isHomeFreeCourse", false)
            isTrialCourse = getBooleanExtra("isTrialCourse", false)
            isCampCourse = getBooleanExtra("isCampCourse", false)
            unlocked = getBooleanExtra("unlocked", false)
            courseGoodsId = getIntExtra("courseGoodsId", -1)
        }
        if (isHomeRecommendCourse) {
            view.hideLiveEntry()
        }
        // Missing dates fall back to today, so such a course counts as today and not as future.
        if (courseDate.isEmpty()) {
            courseDate = CalendarUtils.now().toString("yyyy-MM-dd")
        }
        if (todayDate.isEmpty()) {
            todayDate = CalendarUtils.now().toString("yyyy-MM-dd")
        }
        // A course date after today's date makes it a future course, which keeps contents locked
        // for non-free courses and blocks audio autoplay.
        isFutureCourse = CalendarUtils.dayBefore(DateTime.parse(courseDate), DateTime.parse(todayDate)) > 0
        isToday = CalendarUtils.isSameDay(DateTime.parse(courseDate), DateTime.parse(todayDate))
        // Only home free courses start locked; all others are unlocked here whatever the extra
        // said.
        if (isHomeFreeCourse) {
            val map = HashMap<String,String>()
            map["item"] = "小课详情页展示"
            MobclickAgent.onEvent(context, "H_E_ExtendedCourse", map)
        } else {
            unlocked = true
        }
        // Registration is paired with the unregister in showContent.
        EventBus.getDefault().register(this)
        SyncTimeHelper.singleton.start(104)
        // Exposure is reported only for courseType 1, split by VIP status.
        if (courseType == 1) {
            if (AppLike.instance.isVip) {
                CommonRepository.instance.reportEvent("C_E_VipDetailsInClassExposure")
            } else {
                CommonRepository.instance.reportEvent("C_E_DetailsInClassExposure")
            }
        }
        getDetail()
    }

    private fun showError() {
        view.showError()
    }

    /**
     * The three audio markers change nothing unless the first row is a teacher-info row, which
     * buildItems adds only when the teacher audio is non-empty. Each sets a status (1 here, 0
     * stopped, 2 paused) and resets the shown progress to 0.
     */
    private fun markTeacherAudioPlaying() {
        (items.firstOrNull()?.teacherInfo)?.apply {
            playStatus = 1
            view.showProgress(0)
        }
    }

    private fun markTeacherAudioStopped() {
        (items.firstOrNull()?.teacherInfo)?.apply {
            playStatus = 0
            view.showProgress(0)
        }
    }

    private fun markTeacherAudioPaused() {
        (items.firstOrNull()?.teacherInfo)?.apply {
            playStatus = 2
            view.showProgress(0)
        }
    }

    /**
     * Teardown despite its name: it releases the share view, stops audio and drops its listeners,
     * and unregisters from EventBus.
     */
    override fun showContent() {
        unlockShareView?.release()
        unlockShareView = null
        RxExoAudio.singleton.stopAndClearListeners()
        EventBus.getDefault().unregister(this)
    }

    /**
     * silence is forwarded to showDetail and only suppresses audio autoplay.
     */
    override fun getDetail(silence: Boolean) {
        context?.let {
            // With no network the request is skipped and the view shows the unavailable state
            // instead of loading.
            if (!NetworkUtils.isNetworkAvailable(it)) {
                view.showNetworkUnavailable()
                return
            }
            view.showContentLoading()
            view.Main.launch {
                CourseRepository.instance.getSubSectionDetail(subsectionId.toString()).apply {
                    if (isSuccess() && value != null) {
                        // Runs only on the first successful response, then clears the flag.
                        if (firstLoad) {
                            JSONObject().apply {
                                put("sub_section_id", subsectionId)
                                put("sub_section_title", value!!.data.title)
                                put("quality_course_id", courseId)
                                put("is_xby_course", if (isCampCourse) 1 else 0)
                                put("nkecheng_goods_id", courseGoodsId)
                            }.run {
                                SensorsAnalyticsHelper.trackEvent("a_page_class_detail_parameter", this)
                            }
                            firstLoad = false
                        }
                        showDetail(value!!.data, silence)
                    }
                    // A failure shows the message and the error state; detailData and items stay
                    // unchanged.
                    exception?.apply {
                        view.toast(msg)
                        showError()
                    }
                }
            }
        }
    }

    /**
     * Stores the data first so later events and taps can use it, even when this method returns
     * early.
     */
    private fun showDetail(data: SubSectionDetailBean2.Data, silence: Boolean) {
        detailData = data
        val firstContent = data.modules?.firstOrNull()?.contents?.firstOrNull()
        // 日期格式：MM月dd日 周X
        val courseJodaTime = DateTime.parse(courseDate)
        view.setLoadingVisible(data.needShowGuide ?: false)
        // A live (type 18) first content appends its live time to the date and shows its teachers
        // when there are any.
        val date = if (firstContent?.type == 18) {
            if (firstContent.liveInfo?.teachers?.isNotEmpty() == true) {
                view.showLiveTeachers(firstContent.liveInfo!!.teachers!!)
            }
            courseJodaTime.toString("MM月dd日") + " 周" + CalendarUtils.getChineseWeekOfTheDay(courseJodaTime.dayOfWeek) + " " + firstContent.liveInfo?.time
        } else {
            courseJodaTime.toString("MM月dd日") + " 周" + CalendarUtils.getChineseWeekOfTheDay(courseJodaTime.dayOfWeek)
        }
        view.showSectionInfo(data.title, date)
        if (data.hasHandout) {
            view.showLiveEntry()
        }
        // No modules means the empty state plus the score view, and items is left as it was.
        if (data.modules.isNullOrEmpty()) {
            view.showEmpty()
            view.showScore(courseId)
        } else {
            (view as? SubsectionDetailActivity)?.apply {
                // Stops before building rows if the modules need a newer app, or if the view is
                // not a SubsectionDetailActivity.
                if (!VersionChecker.checkModulesSupported(this, data.modules!!)) {
                    return
                }
            } ?: return
            buildItems(data)
            view.showContent()
            view.showWordList(items)
            // Teacher audio auto-plays only on a non-silent load of an unfinished, non-future
            // subsection.
            if (!silence && !data.finished && !isFutureCourse) {
                toggleTeacherAudio()
            }
            // A still-locked home free course shows the same prompt as a locked tap in
            // showSubsectionItem.
            if (!unlocked) {
                view.showErrorCode(subsectionId)
            }
        }
    }

    override fun showDetailError() {
        RxExoAudio.singleton.stopPlayback()
        markTeacherAudioStopped()
    }

    /**
     * Rebuilds items from scratch, so it can run again after any change to detailData or unlocked.
     */
    private fun buildItems(data: SubSectionDetailBean2.Data) {
        items.clear()
        data.teacherInfo?.run {
            // A teacher with empty audio gets no row, so the markers will find no teacher info.
            val info = if (audio.isNotEmpty()) this else null
            info?.run {
                items.add(SubsectionDetailItem(teacherInfo = this))
            }
        }

        // Non-free future courses start locked; otherwise the unlock state decides.
        var unlockedContentItem = if (!isHomeFreeCourse && isFutureCourse) false else unlocked

        if (!data.modules.isNullOrEmpty()) {
            items.add(SubsectionDetailItem(moduleTitle = "课堂任务"))
        }

        var isFirstContent = true

        data.modules?.forEach {
            it.contents?.run {
                if (isNotEmpty()) {
                    forEach { content ->
                        content.isAvailable = unlockedContentItem

                        // Each content is first given the current availability. The first unscored
                        // one (score < 0) becomes the current step and locks everything after it,
                        // so it stays available itself. For example, scores 80, -1, -1 with
                        // unlocked set give available true, true, false and current step only on
                        // the second.
                        if (content.score < 0) {
                            if (isFirstContent) {
                                content.currentStep = true
                                isFirstContent = false
                                unlockedContentItem = false
                            } else {
                                content.currentStep = false
                                unlockedContentItem = false
                            }
                        } else {
                            content.currentStep = false
                        }
                    }
                }
            }
            items.add(SubsectionDetailItem(module = it))
        }

        // The report row unlocks only if no content is unscored and the course was not locked at
        // the start.
        items.add(SubsectionDetailItem(report = SubsectionReport(isUnlocked = unlockedContentItem)))

        data.addition?.run {
            // The addition follows the same lock as the report row.
            locked = !unlockedContentItem
            items.add(SubsectionDetailItem(addition = this))
        }
    }

    /**
     * Acts as a toggle: any playing audio is stopped; otherwise it starts the teacher audio, if
     * present and non-empty.
     */
    private fun toggleTeacherAudio() {
        if (RxExoAudio.singleton.isPlaying()) {
            RxExoAudio.singleton.stopPlayback()
            markTeacherAudioStopped()
        } else {
            detailData?.run {
                teacherInfo?.audio?.apply {
                    if (isEmpty()) {
                        return
                    }
                    DeviceUtils.showVolumeWarning(context)
                    // An emitted item marks the audio paused, and both an error and completion
                    // mark it stopped.
                    val disposable = RxExoAudio.singleton.play(PlayConfig.fromUrl(this))
                        .subscribe({
                            markTeacherAudioPaused()
                        }, {
                            markTeacherAudioStopped()
                        }, {
                            markTeacherAudioStopped()
                        })
                    // Marked as playing right after subscribing, so the row updates before the
                    // first emission.
                    markTeacherAudioPlaying()
                    // The view owns the disposable and decides when it is disposed.
                    view.addDisposable(disposable)
                }
            }
        }
    }

    /**
     * The passed info is ignored; the teacher audio in detailData is toggled instead.
     */
    override fun showTeacherInfo(info: SubSectionDetailBean2.TeacherInfo?) {
        toggleTeacherAudio()
    }

    /**
     * A guest is sent to login first. The tapped row is looked up in items, and a missing row
     * shows the error state.
     */
    override fun showSubsectionItem(item: SubsectionDetailItem, position: Int) {
        if (AppLike.instance.isGuest) {
            ShanyanLoginHelper.instance.pullLoginPage()
            return
        }
        val start = items.indexOf(item)
        if (start != -1) {
            items[start].module?.contents?.get(position)?.apply {
                // A locked content blocks with the unlock prompt for a still-locked home free
                // course. Otherwise it shows a toast, except for admins, who go on to the content.
                if (!isAvailable) {
                    if (isHomeFreeCourse && !unlocked) {
                        view.showErrorCode(subsectionId)
                        return
                    }
                    if (!AppLike.instance.isAdmin) {
                        context?.apply {
                            this.toast(getString(R.string.course_do_exercise_before))
                        }
                        return
                    }
                }
            }
            if (courseType == 1) {
                if (AppLike.instance.isVip) {
                    CommonRepository.instance.reportEvent("C_E_VipDetailsInClassClick")
                } else {
                    CommonRepository.instance.reportEvent("C_E_DetailsInClassClick")
                }
            }
            // Collects contents from the tapped position to the end of its module, then every
            // content of later module rows. For example, with module A of 3 contents and module B
            // of 2, tapping A at 1 gives A1, A2, B0, B1.
            val resultContents = arrayListOf<SubSectionDetailBean2.Content>()
            for (i in start until items.size) {
                val curPosition = if (i == start) {
                    position
                } else {
                    0
                }
                items[i].module?.contents?.apply {
                    for (j in curPosition until size) {
                        resultContents.add(get(j))
                    }
                }
            }
            // A live content whose status is 1 shows a toast with its start time instead of
            // opening.
            if (resultContents.firstOrNull()?.type == 18) {
                resultContents.firstOrNull()?.liveInfo?.apply {
                    if (liveStatus == 1) {
                        view.toast("暂未开播，请${liveStartTime}再来吧")
                        return
                    }

                }
            }

            CourseAnswerActivity2.start(
                context,
                resultContents,
                detailData?.subject ?: 1,
                detailData?.title ?: "",
                courseId,
                subsectionId,
                isToday,
                isTrialCourse,
                courseType == 1,
                isHomeRecommendCourse,
                isHomeFreeCourse,
                isCampCourse = isCampCourse,
                courseGoodsId = courseGoodsId
            )
        } else {
            view.toast("数据错误")
            view.showError()
        }
    }

    /**
     * A locked report row only shows a tip; a null report skips this check.
     */
    override fun showSubsectionHeader(report: SubsectionReport?) {
        report?.run {
            if (!isUnlocked) {
                view.toast(context?.getString(R.string.subsection_report_lock_tip))
                return
            }
        }

        // 游客不请求网络，直接用 items 中的内容生成结果
        if (AppLike.instance.isGuest) {
            // Guests get a result built from every content in items, with evaluation and
            // scholarship flags all false.
            val resultContents = arrayListOf<SubSectionDetailBean2.Content>()
            items.forEach {
                it.module?.contents?.run {
                    resultContents.addAll(this)
                }
            }
            CourseResultActivity.startWithModules(
                context,
                courseId,
                subsectionId,
                detailData?.subject ?: 1,
                isToday,
                detailData?.title ?: "",
                hasEvaluated = false,
                receivedScholar = false,
                scholarLimit = false,
                isHomeRecommendCourse = isHomeRecommendCourse,
                isHomeFreeCourse = isHomeFreeCourse,
                isOpeningCourse = courseType == 1,
                modules = resultContents
            )
            return
        }

        view.Main.launch {
            view.showLoading()
            // The second argument is 1 for today's course and 2 otherwise; the loading state is
            // hidden whether or not the request succeeds.
            CourseRepository.instance.getSubSectionReport(subsectionId, if (isToday) 1 else 2).apply {
                if (isSuccess() && value != null) {
                    CourseResultActivity.startWithReport(
                        context,
                        courseId,
                        subsectionId,
                        detailData?.title ?: "",
                        detailData?.subject ?: 1,
                        isTrialCourse,
                        isToday,
                        isHomeRecommendCourse,
                        isHomeFreeCourse,
                        courseType == 1,
                        isCampCourse = isCampCourse,
                        courseGoodsId = courseGoodsId,
                        report = value!!.data
                    )
                }
                exception?.apply {
                    view.toast(msg)
                }
                view.hideLoading()
            }
        }
    }

    /**
     * A locked addition is blocked except for admins; a null addition does nothing.
     */
    override fun showAddition(addition: SubSectionDetailBean2.Addition?) {
        if (addition?.locked == true && !AppLike.instance.isAdmin) {
            view.toast(context?.getString(R.string.expand_class_not_unlocked))
            return
        }
        addition?.let {
            val contents = arrayListOf<SubSectionDetailBean2.Content>()
            // The addition is wrapped as a single content, so the answer screen runs just that
            // exercise.
            contents.add(SubSectionDetailBean2.Content(
                id = it.id,
                type = it.type,
                score = it.score,
                stars = it.stars,
                count = it.count
            ))
            CourseAnswerActivity2.start(
                context,
                contents,
                detailData?.subject ?: 1,
                detailData?.title ?: "",
                courseId,
                subsectionId,
                isToday,
                isTrialCourse,
                courseType == 1,
                isHomeRecommendCourse,
                isHomeFreeCourse,
                isAdditionExercise = true,
                isCampCourse = isCampCourse,
                courseGoodsId = courseGoodsId
            )
        }
    }
}
