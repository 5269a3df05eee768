/*
 * Loads a course home page for one list type, turns its subclasses into a flat list of label title
 * rows and class rows, and drives a punch widget from that list. start reads the type and
 * registers with EventBus, inflated triggers the first load, and the Repository answers through
 * onHomePageLoaded or onHomePageFail. The courses list, punchStatus and needPunch are shared by
 * the load path, the score-update event path and resume. stop must follow start to unregister from
 * EventBus.
 */
package com.belvatia.activity.ui.home.course.single

import android.content.Context
import android.text.TextUtils

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.CourseHomeData
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.CourseStatusNotifyBean
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.data.model.SignInStatus
import com.belvatia.activity.data.model.SubClassWrapper
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.toast
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.widget.PunchView

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class CourseSinglePresenter(
    private val context: Context?,
    private val view: CourseSingleContract.View
) : CourseSingleContract.Presenter, DataSource.HomePageCallback {

    /**
     * Sign-in status from the latest home page; refreshPunchView treats signStatus 1 as already
     * punched.
     */
    private var punchStatus: SignInStatus? = null
    private var finishedCount = 0
    private var totalCount = 0
    private var inflated = false
    /**
     * Set by a score update once every open class is scored, and consumed by resume, which punches
     * automatically.
     */
    private var needPunch = false

    /**
     * The first load shows full content loading; later loads show the refresh indicator instead.
     */
    private var firstRequest = true
    /**
     * Only type 1 updates the punch widget or auto-punches.
     */
    private var type = 1
    /**
     * Flat list of title and class wrappers; the same instance is handed to the view, so it is
     * cleared and refilled rather than replaced.
     */
    private var courses: MutableList<SubClassWrapper> = ArrayList()
    private var account : Account? = null

    override fun start() {
        (view as? CourseSingleFragment)?.let {
            // With no arguments the type becomes 0, not the default 1.
            type = it.arguments?.getInt("type") ?: 0
        }
        account = AccountUtils.instance.getAccount()
        // EventBus throws if this presenter is registered twice, so start must not repeat without
        // stop.
        EventBus.getDefault().register(this)
    }

    override fun inflated() {
        // Until this is set, course-joined events are ignored.
        inflated = true
        requestCoursesWithRefreshing()
    }

    override fun resume() {
        if (context != null) {
            // Reloads when the stored refresh date is a different day from today, so the list
            // follows a date change while the screen stays open.
            val dateStr = PreferenceStore.getLastCourseRefreshDate(context)
            if (dateStr.isNotEmpty()) {
                val date = DateTime.parse(dateStr)
                if (!CalendarUtils.isSameDay(date, DateTime.now())) {
                    requestCoursesWithRefreshing()
                }
            }
            // Auto-punch runs only when a score update flagged it and a home page has supplied a
            // sign-in status.
            if (type == 1 && needPunch && punchStatus != null) {
                context.toast("正在为您自动打卡...")
                punch()
                needPunch = false
            }
        }
    }

    override fun requestCoursesWithRefreshing() {
        if (firstRequest) {
            view.showContentLoading()
            firstRequest = false
        } else {
            view.showRefreshing()
        }
        requestCourses()
    }

    override fun requestCourses() {
        // A null disposable means no request was tracked; results arrive through this presenter's
        // callbacks.
        Repository.instance.getHomePage(type, this)?.let {
            view.addDisposable(it)
        }
    }

    override fun punch() {
        Repository.instance.punch(object : DataSource.PunchCallback {
            override fun onPunchSuccess(data: PunchData) {
                view.hideLoading()
                context?.toast("打卡成功")
                // Marks the local status as punched so the widget updates without reloading the
                // page.
                punchStatus?.signStatus = 1
                refreshPunchView()
                view.goRecord()
            }

            override fun onPunchFail(e: ApiException?) {
                view.hideLoading()
                context?.toast("打卡失败")
            }

        })?.let {
            // Loading is shown only when a request disposable was returned.
            view.showLoading()
            view.addDisposable(it)
        }
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    override fun onHomePageLoaded(homePage: CourseHomeData) {
        punchStatus = homePage.signInStatus
        view.endRefreshing()
        val observable = Observable.just(homePage)
            .doOnNext {
                // Scores are processed and the refresh date is saved before the rows are built, so
                // resume sees today's date after a load.
                ClassScoreCalculator.handleData(homePage.subClasses)
                if (context != null) {
                    PreferenceStore.setLastCourseRefreshDate(context, DateTime.now().toString("yyyy-MM-dd"))
                }
            }
            .flatMap {
                val classes = it.subClasses
                val wrappers = ArrayList<SubClassWrapper>()
                // Starts as null, so a leading class with no label gets no title row. Example
                // labels A, A, B give title A, a1, a2, title B, b1.
                var lastType: String? = null
                // Insert a title row whenever the course label changes
                classes?.forEach {
                    val type = if (it.course == null) {
                        null
                    } else {
                        it.course?.getLabel()
                    }
                    if (type != lastType) {
                        wrappers.add(SubClassWrapper(null, type))
                    }
                    wrappers.add(SubClassWrapper(it, null))
                    lastType = type
                }
                Observable.just(wrappers)
            }
        view.addDisposable(observable.applyUISchedulers().subscribe(
            { courses.clear()
            courses.addAll(it)
            view.onCoursesLoaded(type, courses)
            if (type == 1) refreshPunchView() },
            { view.showError() }
        ))
    }

    override fun onHomePageFail(e: ApiException) {
        view.showError()
        view.endRefreshing()
    }

    private fun refreshPunchView() {
        finishedCount = getFinishedCourseCount()
        totalCount = getTodayAvailableCourseCount()
        // Without a sign-in status the widget shows unfinished with zero progress.
        if (punchStatus == null) {
            view.setPunchState(PunchView.STATE.UN_FINISHED)
            view.setPunchProgress(0, totalCount)
        } else if (punchStatus?.signStatus == 1) {
            needPunch = false
            view.setPunchState(PunchView.STATE.PUNCHED)
            view.setPunchProgress(finishedCount, totalCount)
        } else if (courses.isNotEmpty() && totalCount > 0 && finishedCount == totalCount) {
            view.setPunchState(PunchView.STATE.PUNCH)
            view.setPunchProgress(finishedCount, totalCount)
        } else {
            view.setPunchState(PunchView.STATE.UN_FINISHED)
            view.setPunchProgress(finishedCount, totalCount)
        }
    }

    /**
     * Counts open class rows that have a score other than -1, whatever day they belong to.
     */
    private fun getFinishedCourseCount() : Int {
        var count = 0
        if (courses.isNotEmpty()) {
            courses.forEach {
                if (it.itemType == 2) {
                    if (it.subClass?.course?.getOpenStatus() == 1 && it.subClass?.score != -1) {
                        count++
                    }
                }
            }
        }
        return count
    }

    /**
     * Counts open class rows whose time falls on today; rows with an empty time are skipped.
     */
    private fun getTodayAvailableCourseCount() : Int {
        var count = 0
        if (courses.isNotEmpty()) {
            val today = DateTime.now()
            courses.forEach {
                if (it.itemType == 2) {
                    val timeStr = it.subClass?.time
                    // DateTime.parse throws if the time string is not in a format it accepts.
                    val time = if (!TextUtils.isEmpty(timeStr)) DateTime.parse(timeStr) else null
                    if (it.subClass?.course?.getOpenStatus() == 1) {
                        if (time != null && CalendarUtils.isSameDay(today, time)) {
                            count++
                        }
                    }
                }
            }
        }
        return count
    }

    /**
     * Returns false for an empty list, otherwise true only when no open class row still has score
     * -1; any row whose itemType is not 1 is checked.
     */
    private fun checkAllFinished() : Boolean {
        if (courses.isNotEmpty()) {
            courses.forEach {
                if (it.itemType != 1) {
                    if (it.subClass?.course?.getOpenStatus() == 1 &&  it.subClass?.score == -1) {
                        return false
                    }
                }
            }
            return true
        } else {
            return false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseJoined(notify: CourseStatusNotifyBean) {
        // Before inflation, the first load in inflated already picks up the change.
        if (inflated) {
            requestCoursesWithRefreshing()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        Observable.create(object : ObservableOnSubscribe<Int> {
            override fun subscribe(emitter: ObservableEmitter<Int>) {
                // Stays -1 when no row matches the course and class ids, so nothing is emitted and
                // the view is not notified.
                var index = -1
                for (i in 0 until courses.size) {
                    if (courses[i].itemType == 2) {
                        if (courses[i].subClass?.course?.getId() == notify.courseId && courses[i].subClass?.id == notify.classId) {
                            // The finished count rises only on the first score for this class, so
                            // repeated updates do not count it twice.
                            if (courses[i].subClass?.score == -1) {
                                courses[i].subClass?.course?.let {
                                    it.setFinishedSubclass((it.getFinishedSubclass() + 1))
                                }
                            }
                            courses[i].subClass?.score = notify.score
                            index = i
                            break
                        }
                    }
                }
                if (index != -1) {
                    emitter.onNext(index)
                }
                emitter.onComplete()
            }
        }).applyUISchedulers().subscribe(
            {
                view.notifyItemUpdate(it)
                if (!needPunch) {
                    // Once set, the flag stays true until resume consumes it; it needs a first,
                    // same-day score that completes all classes while signStatus is 3.
                    needPunch = notify.first && notify.isToday
                            && checkAllFinished() && punchStatus != null && punchStatus?.signStatus  == 3
                }
                refreshPunchView()
            },
            { }
        )
    }

}
