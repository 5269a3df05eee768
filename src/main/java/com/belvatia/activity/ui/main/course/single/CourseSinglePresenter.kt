/*
 * Presents one tab of the course list and drives its punch-card progress bar. start reads the tab
 * type and registers for EventBus events, and stop unregisters them. onVisible, resume and the
 * event handlers all reload through loadCourses and requestCourses. The response is stored in
 * homeData and flattened by bindCourses into courseList, the row list the view shows.
 * updateProgressView turns homeData's finished and total counts into a punch state, and it calls
 * punchCard by itself once every course is finished. Score events change courseList and homeData
 * in place and set needRefresh, so the next resume reloads.
 */
package com.belvatia.activity.ui.main.course.single

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.applyUISchedulers
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.CourseStatusNotifyBean
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.SubSectionChangeEvent
import com.belvatia.activity.data.event.TodayCourseProgressUpdateNotify
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.CourseHomeData
import com.belvatia.activity.data.model.CourseItemData
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.Courses
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.http.repository.PunchRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.toast
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.record.RecordActivity
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.SemesterUtils
import com.belvatia.activity.widget.PunchView
import io.reactivex.Observable
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class CourseSinglePresenter(
    private val context: Context?,
    private val view: CourseSingleView
) : CourseSinglePresenting {

    /**
     * Latest course response; its finished, total and signStatus fields are changed locally by the
     * score and punch handlers between reloads.
     */
    private var homeData: CourseHomeData? = null
    /**
     * Cached by updateProgressView; recordPunch reads totalCount - finishedCount as the number of
     * remaining courses.
     */
    private var finishedCount = 0
    private var totalCount = 0
    private var currentDate: String? = null
    /**
     * Stays false until onVisible, so the login, join and score events do not load a tab that was
     * never shown.
     */
    private var hasLoaded = false
    /**
     * Set after a score update so the next resume reloads the list from the server.
     */
    private var needRefresh = false
    private var isFirstLoad = true
    /**
     * Only type 1 shows punch progress and sends the exposure events; start overwrites this
     * default from the fragment arguments.
     */
    private var courseType = 1
    private val courseList = arrayListOf<CourseItemData>()

    /**
     * Success marks today as signed, so the updateProgressView it calls takes the PUNCHED branch
     * and cannot call punchCard again.
     */
    override fun punchCard() {
        view.showLoading()
        PunchRepository.instance.loadPunchData(view as CourseSingleFragment, success = {
            view.hideLoading()
            homeData?.signStatus = 1
            updateProgressView()
            if (it != null) recordPunch(it)
        }, error = {
            view.hideLoading()
            // Already punched today
            if (it.code == 10051) {
                // Error 10051 is handled like success, but it only redraws when data exists and
                // does not open the record screen.
                homeData?.let { data ->
                    data.signStatus = 1
                    updateProgressView()
                }
                return@loadPunchData
            }
            context?.toast("打卡失败")
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseJoined(notify: CourseStatusNotifyBean) {
        if (hasLoaded) {
            loadCourses()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        // Finds the row whose course id and subsection id match the event, copies in the new score
        // and stars, and emits that row's index.
        Observable.create<Int> { emitter ->
            var position = -1
            for (i in courseList.indices) {
                // 0 is the item type of a course entry
                if (courseList[i].itemType == 0) {
                    courseList[i].course?.let {
                        if (it.id == notify.courseId) {
                            val subSection = it.subsectionData
                            if (subSection != null && subSection.id == notify.classId) {
                                // Counts the course as newly finished only on its first score: a
                                // missing or -1 score going to a positive one. For example, -1 to
                                // 80 moves finished from 3 to 4, while 80 to 90 leaves it at 3.
                                if ((it.subsectionData?.score ?: -1) == -1 && notify.score > 0) {
                                    homeData?.let {
                                        it.finished++
                                    }
                                }
                                courseList[i].course?.subsectionData?.score = notify.score
                                courseList[i].course?.subsectionData?.stars = notify.star
                                position = i
                            }
                        }
                    }
                    // Stops at the first matching row, so a duplicate row later in the list is
                    // left unchanged.
                    if (position != -1) {
                        break
                    }
                }
            }
            if (position != -1) {
                emitter.onNext(position)
            }
            emitter.onComplete()
        }.applyUISchedulers()
            .subscribe({
                // Only a match reaches here; the progress bar itself waits for the reload on the
                // next resume.
                needRefresh = true
            }, {})
            .apply {
                view.addDisposable(this)
            }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(notify: LoginNotifyBean) {
        // Status 1 reloads and status 2 empties the list; both apply only after the tab has been
        // shown, and any other status is ignored.
        when (notify.status) {
            // logged in
            1 -> {
                if (hasLoaded) {
                    loadCourses()
                }
            }
            // logged out
            2 -> {
                if (hasLoaded) {
                    courseList.clear()
                    view.clearCourses()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubSectionTimeChanged(notify: SubSectionChangeEvent) {
        view.Main.launch {
            var found = false
            // Reloads only when the changed course is among the rows now shown.
            for (item in courseList) {
                val course = item.course
                if (course != null && course.id == notify.courseId) {
                    found = true
                }
            }
            if (found) loadCourses()
        }
    }

    override fun loadCourses() {
        // Both branches start the refresh indicator; the first call also clears isFirstLoad.
        if (isFirstLoad) {
            view.startRefreshing()
            isFirstLoad = false
        } else {
            view.startRefreshing()
        }
        requestCourses()
    }

    override fun resume() {
        context?.let {
            val lastFetchDate = MmkvPreferences.courseLastFetchDate
            // A stored fetch date from an earlier day forces a reload and skips the other checks.
            // An empty value is never parsed.
            if (lastFetchDate.isNotEmpty() && !DateUtils.isSameDay(DateTime.parse(lastFetchDate), DateUtils.now())) {
                loadCourses()
                return
            }
            // Redraws the progress bar from cached data, which brings in counts changed locally by
            // events.
            if (courseType == 1) {
                updateProgressView()
            }
            if (needRefresh) {
                loadCourses()
                needRefresh = false
            }
        }
    }

    override fun start() {
        val fragment = view as? CourseSingleFragment
        if (fragment != null) {
            // When the arguments are missing the type becomes 0; when the view is not this
            // fragment type the default of 1 stays.
            courseType = fragment.arguments?.getInt("type") ?: 0
        }
        // Must be balanced by stop, because EventBus keeps this presenter registered until then.
        EventBus.getDefault().register(this)
        if (courseType == 1) {
            if (AppLike.instance.isVip) {
                CommonRepository.getInstance().trackEvent("C_E_VipInClassExposure")
            } else {
                CommonRepository.getInstance().trackEvent("C_E_InClassExposure")
            }
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun requestCourses() {
        // Guests never fetch, so homeData stays null and the progress view keeps its empty state.
        if (AppLike.instance.isGuest) return
        view.Main.launch {
            // The course and popup requests run one after the other in the same coroutine. A
            // course failure still lets the popup be shown.
            val courseResource = CourseRepository.instance.getCourses(courseType)
            val popResource = CourseRepository.instance.getLearnPagePop()
            if (courseResource.isSuccess()) {
                courseResource.value?.let { bean ->
                    homeData = bean.data
                    homeData?.run {
                        AppLike.instance.updateServerTime(serverTime)
                        // The server's time, not the device clock, decides the date that is stored
                        // and later compared in resume.
                        currentDate = SemesterUtils.formatDate(serverTime, "yyyy-MM-dd")
                        bindCourses(currentDate!!, courses)
                    }
                    view.showContent()
                }
            }
            courseResource.exception?.let {
                handleError(it)
            }
            if (popResource.isSuccess()) {
                popResource.value?.let { bean ->
                    view.showCampVipPop(bean.data.xbyVipPop)
                }
            }
        }
    }

    override fun onVisible() {
        hasLoaded = true
        loadCourses()
    }

    override fun recordPunch(data: PunchData?) {
        // Without loaded data there is nothing to record. The remaining count uses the counts
        // cached by the last updateProgressView.
        if (homeData == null) return
        val courses = arrayListOf<Course>()
        courseList.forEach {
            it.course?.let { course ->
                courses.add(course)
            }
        }
        RecordActivity.start(context, totalCount - finishedCount, data, courses)
    }

    override fun onCampItemClicked(type: Int, position: Int) {
        val context = (view as CourseSingleFragment).context
        // Types 0, 1 and 2 each open one help page; other types open nothing but can still post
        // the guide step.
        when (type) {
            0 -> {
                BrowserActivity.launch(context, WebUrls.classGuideUrl, null)
            }
            1 -> {
                BrowserActivity.launch(context, WebUrls.addTeacherUrl, null)
            }
            2 -> {
                BrowserActivity.launch(context, WebUrls.returnInstructionsUrl, null)
            }
        }
        // A position of -1 means the click has no guide step to report.
        if (position != -1) {
            postCampItemGuide(position)
        }
    }

    private fun postCampItemGuide(tagId: Int) {
        view.Main.launch {
            CourseRepository.instance.postCampGuideStep(tagId)
        }
    }

    private fun bindCourses(date: String, list: List<Courses>) {
        this.currentDate = date
        view.onRefreshDone()
        courseList.clear()
        if (courseType == 1) {
            homeData?.run {
                view.setGuideFlags(needShowGuide ?: false, needShowFirstCompleteGuide ?: false)
            }
        }
        // First pass: banners with a guide dialog are shown unless the add-teacher popup time
        // stored in MmkvPreferences falls on today.
        list.forEach { courses ->
            courses.courseBanners?.forEach { banner ->
                if (banner.guideDialog != null && !DateUtils.isToday(
                        DateTime.parse(
                            MmkvPreferences.addTeacherPopShowTime
                        )
                    )
                ) {
                    view.showBanner(banner, false)
                }
            }
        }
        // Second pass builds the rows of each group in this order: title, activities with a URL,
        // add-teacher tips, then courses. Groups with no courses are skipped entirely, so a group
        // with two courses and one activity adds four rows.
        for (courses in list) {
            if (courses.courseList.isEmpty()) {
                continue
            }
            courseList.add(CourseItemData(title = courses.title))
            courses.activities?.forEach { activity ->
                if (activity.url?.isNotEmpty() == true) {
                    courseList.add(CourseItemData(activity = activity))
                }
            }
            courses.courseBanners?.forEach { banner ->
                if (banner.addTeacherTip != null) {
                    courseList.add(CourseItemData(addTeacher = banner))
                }
            }
            for (course in courses.courseList) {
                // Each course is stamped with the tab type and its group's training flag before it
                // becomes a row.
                course.openStatus = courseType
                course.isTraining = courses.isTraining
                courseList.add(CourseItemData(course = course))
            }
        }
        // Saved as the server date, for the day check in resume.
        MmkvPreferences.courseLastFetchDate = date
        view.showCourses(courseType, courseList, date)
        if (courseType == 1) {
            updateProgressView()
        }
    }

    private fun handleError(e: ApiException) {
        view.toast(e.msg)
        view.showError()
        view.onRefreshDone()
        // Code 10005 shows the empty state after the error state.
        when (e.code) {
            10005 -> {
                view.showEmpty()
            }
        }
    }

    /**
     * Branch order matters: no data, then already signed, then all finished, which punches by
     * itself, then unfinished. For example, 5 of 5 finished with signStatus 0 shows PUNCH and
     * calls punchCard.
     */
    private fun updateProgressView() {
        finishedCount = homeData?.finished ?: 0
        totalCount = homeData?.total ?: 0
        if (homeData == null) {
            view.setPunchState(PunchView.STATE.UN_FINISHED)
            view.setPunchProgress(
                0,
                totalCount,
                homeData?.maxScholarship ?: 0.0f
            )
        } else if (homeData?.signStatus == 1) {
            view.setPunchState(PunchView.STATE.PUNCHED)
            view.setPunchProgress(
                finishedCount,
                totalCount,
                homeData?.maxScholarship ?: 0.0f
            )
        } else if (!homeData?.courses.isNullOrEmpty() && totalCount > 0 && finishedCount == totalCount) {
            view.setPunchState(PunchView.STATE.PUNCH)
            view.setPunchProgress(
                finishedCount,
                totalCount,
                homeData?.maxScholarship ?: 0.0f
            )
            punchCard()
        } else {
            view.setPunchState(PunchView.STATE.UN_FINISHED)
            view.setPunchProgress(
                finishedCount,
                totalCount,
                homeData?.maxScholarship ?: 0.0f
            )
        }
        // Broadcasts the remaining course count to other screens, for example 5 - 3 = 2, every
        // time the bar is redrawn.
        EventBus.getDefault().post(TodayCourseProgressUpdateNotify(totalCount - finishedCount))
    }

}
