/*
 * Drives a paged list of one course's sub-classes that grows in both directions from the page
 * holding today. A first load asks the repository for the page around today. Head and foot loads
 * then fetch earlier and later pages, and onSubClassLoaded updates the page counters, the today
 * and last-available indices and the shared classes list before passing each page to the view. The
 * Paginate callbacks read isLoading and hasLoadedComplete to decide whether to ask for more. start
 * must run first so courseId, audio and the EventBus registration exist, and stop undoes the
 * registration and releases the audio.
 */
package com.belvatia.activity.ui.home.course.list

import android.content.Context

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.CourseBean
import com.belvatia.activity.data.model.CourseScoreUpdateBean
import com.belvatia.activity.data.model.CourseStatusNotifyBean
import com.belvatia.activity.data.model.SubClassBean
import com.belvatia.activity.data.model.SubClassListData
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.http.ApiException
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.Urls
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.home.course.detail.ClassDetailFragment
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.toast
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.widget.paginate.Paginate

import io.reactivex.Observable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class SubClassListPresenter(private val context: Context?, private val view: SubClassListContract.View): SubClassListContract.Presenter, Paginate.Callback, DataSource.SubClassLoadCallback {

    /**
     * Stays -1 until start reads the fragment's "id" argument, which falls back to 0 when absent.
     */
    private var courseId: Int = -1
    /**
     * headPage and footPage are the next earlier and later pages to fetch; after a first load with
     * todayPage 3 they are 2 and 4.
     */
    private var headPage: Int = 0
    private var footPage: Int = 0
    private var initPage: Int = 0
    /**
     * Comes from the first load; foot loads stop once footPage passes it.
     */
    private var totalPage: Int = 0
    /**
     * Set when a request is issued and cleared on success or failure, so Paginate does not start a
     * second load meanwhile.
     */
    private var isLoading: Boolean = false

    /**
     * Position in classes of the class dated today, or -1 if the first page held none.
     */
    private var todayIndex: Int = -1
    /**
     * Position of the latest loaded class dated today or earlier.
     */
    private var lastAvailableIndex: Int = -1

    private var course: CourseBean? = null
    /**
     * Every loaded page in display order; score updates search it by id.
     */
    private var classes: ArrayList<SubClassBean> = arrayListOf()
    private var isAdmin = false

    private var audio: RxExoAudio? = null


    companion object {
        const val LOAD_FIRST = 0
        const val LOAD_HEAD = -1
        const val LOAD_FOOT = 1
    }

    override fun start(){
        (view as? SubClassListFragment)?.let { courseId = it.arguments?.getInt("id") ?: 0 }
        context?.let { audio = RxExoAudio.singleton }
        EventBus.getDefault().register(this)
    }

    /**
     * A load counts as started only when the repository returns a disposable; direction values
     * other than the three constants do nothing.
     */
    override fun getClasses(direction: Int) {
        when (direction) {
            LOAD_FIRST -> {
                // The network check runs only for the first load and only when a context exists.
                if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
                    view.showNetworkUnavailable()
                    return
                }

                Repository.instance.getSubClasses(courseId, null, direction, this)?.let {
                    isLoading = true
                    view.showContentLoading()
                    view.addDisposable(it)
                }
            }
            LOAD_HEAD -> {
                // No page below 1 is requested.
                if (headPage < 1) return

                Repository.instance.getSubClasses(courseId, headPage, direction, this)?.let {
                    isLoading = true
                    view.addDisposable(it)
                }
            }
            LOAD_FOOT -> {
                // With totalPage 5, footPage 6 ends foot loading.
                if (footPage > totalPage) return

                Repository.instance.getSubClasses(courseId, footPage, direction, this)?.let {
                    isLoading = true
                    view.addDisposable(it)
                }
            }
        }
    }

    override fun onClickMore() {
        course?.let { view.showMorePop(it.getChoosed()) }
    }

    override fun onClickAvatar() {
        course?.let { it.getTeacher()?.let { teacher -> view.showTeacherDialog(teacher) } }
    }

    override fun onClickBackToday() {
        // Scrolls one row above today, so today at index 5 gives position 4; indices 0 and 1 give
        // 0.
        val position = if (todayIndex >= 2) todayIndex - 1 else 0
        view.scrollToToday(position)
    }

    /**
     * Works as a toggle: a playing clip is stopped; otherwise the teacher's mp3 URL is checked,
     * the volume checked, and playback started, with errors and completion both resetting the
     * voice state.
     */
    override fun onClickPlayTeacherMp3() {
        context?.let {
            audio?.let {
                if (it.isPlaying()) {
                    it.stopPlayback()
                    view.setTeacherVoiceStop()
                    return
                }
            }

            val voiceUrl = course?.getTeacher()?.mp3

            if (voiceUrl.isNullOrEmpty()) {
                it.toast("暂无教师音频")
                return
            }

            AppUtils.checkVolume(it)

            view.setTeacherVoiceLoading()

            audio?.play(PlayConfig.fromUrl(voiceUrl))
                ?.applyUISchedulers()
                ?.subscribe(
                    { view.setTeacherVoicePlaying() },
                    { view.setTeacherVoiceStop() },
                    { view.setTeacherVoiceStop() }
                )
                ?.let { view.addDisposable(it) }
        }

    }

    /**
     * Two gates in order: non-admins cannot open a class dated after today, then only VIP accounts
     * or courses with purchased == 1 proceed.
     */
    override fun onClickClassDetail(clazz: SubClassBean?) {
        clazz?.let {
            val date = DateTime.parse(it.time)
            val today = DateTime.now()
            if (!isAdmin && CalendarUtils.dayBefore(date, today) > 0) {
                context?.toast("小朋友，还没到开课时间哦～")
                return
            }

            val isVip = AccountUtils.instance.getAccount()?.isVip ?: false
            val isMoneyBought = course?.getPurchased() == 1
            if (!isVip && !isMoneyBought) {
                view.showVipDialog()
                return
            }

            // A missing time is passed on as an empty string.
            val detail = ClassDetailFragment.newInstance(
                it.id,
                it.time ?: "",
                it.isMachine
            )
            view.openClassDetail(detail)
        }
    }

    override fun stopAudio() {
        audio?.stopPlayback()
        view.setTeacherVoiceStop()
    }

    override fun showClassIntroduction(pop: Boolean) {
        val id = courseId
        val browser = BrowserFragment.newInstance(Urls.getCourseIntroUrl(id), 2222)
        view.openBrowser(browser, pop)
    }

    /**
     * On success the course is marked unchosen and status 2 is posted; this presenter is itself
     * registered, so onCourseJoin also runs and reloads the first page before the view closes.
     */
    override fun quitCourse() {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)!!
        val disposable = service.quitCourse(courseId)
            .filterResponse()
            .applyUISchedulers()
            .subscribe(
                {
                    course?.setChoosed(false)
                    context?.toast("删除课程成功")
                    EventBus.getDefault().post(CourseStatusNotifyBean(courseId, 2))
                    view.finish()
                },
                {
                    context?.toast("删除课程失败")
                }
            )
        view.addDisposable(disposable)
    }

    /**
     * Mirrors quitCourse with status 1, but the view stays open.
     */
    override fun recoverCourse() {
        val service = XXBRetrofit.getInstance().create(ApiService::class.java)!!
        val disposable = service.joinCourse(courseId)
            .filterResponse()
            .applyUISchedulers()
            .subscribe(
                {
                    course?.setChoosed(true)
                    context?.toast("恢复课程成功")
                    EventBus.getDefault().post(CourseStatusNotifyBean(courseId, 1))
                },
                {
                    context?.toast("恢复课程失败")
                }
            )
        view.addDisposable(disposable)
    }


    override fun stop() {
        EventBus.getDefault().unregister(this)
        audio?.release()
    }

    override fun onHeadLoad() {
        getClasses(LOAD_HEAD)
    }

    override fun onFootLoad() {
        getClasses(LOAD_FOOT)
    }

    override fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * Loaded page count is footPage - headPage - 1; with totalPage 5 and todayPage 3, two head
     * loads and two foot loads give 6 - 0 - 1 = 5, so loading is complete.
     */
    override fun hasLoadedComplete(): Boolean {
        return (totalPage == footPage - headPage - 1)
    }

    override fun onTargetVisible() {
        view.hideBackToToday()
    }

    override fun onTargetInvisible() {
        view.showBackToToday()
    }

    /**
     * State changes happen in doOnNext before the view is told, so the indices passed to the view
     * already include the new page.
     */
    override fun onSubClassLoaded(direction: Int, data: SubClassListData) {
        Observable.just(data).doOnNext {
            val pageClasses = it.classes
            when (direction) {
                LOAD_FIRST -> {
                    val today = DateTime.now()
                    // Each class before today moves lastAvailableIndex; the first class dated
                    // today sets both indices and ends the scan. For yesterday, today, tomorrow
                    // both end at 1.
                    for (i in pageClasses.indices) {
                        val date = DateTime.parse(pageClasses[i].time)
                        if (CalendarUtils.dayBefore(date, today) < 0) {
                            lastAvailableIndex = i
                        } else if (CalendarUtils.dayBefore(date, today) == 0) {
                            lastAvailableIndex = i
                            todayIndex = i
                            break
                        }
                    }

                    // The first load resets the page window around todayPage and replaces the
                    // list.
                    course = it.course
                    isAdmin = it.userStatus.isAdmin
                    initPage = it.todayPage
                    totalPage = it.totalPage
                    headPage = initPage - 1
                    footPage = initPage + 1

                    classes.clear()
                    classes.addAll(it.classes)
                }
                LOAD_HEAD -> {
                    // indices shift because the page is prepended
                    if (todayIndex != -1) todayIndex += it.classes.size
                    lastAvailableIndex += it.classes.size
                    // The next head load asks for the page before this one.
                    headPage -= 1
                    // The shift uses the size of the new page, because that many entries are
                    // placed ahead of the existing ones.
                    classes.addAll(0, it.classes)
                }
                LOAD_FOOT -> {
                    // Appending needs no index shift, since new entries go after existing ones.
                    footPage += 1
                    classes.addAll(it.classes)
                }
            }

            // Runs only on the classes of the page just received.
            ClassScoreCalculator.handleData(data.classes)
        }.applyUISchedulers().subscribe(
            {
                if (direction == LOAD_FIRST) {
                    view.onCourseLoaded(it.course)
                    view.hideShadow()
                    view.showContent()
                }
                // The view gets only the new page, while the indices refer to the full list.
                view.onClassesLoaded(direction, it.classes.toMutableList(), todayIndex, lastAvailableIndex)

                isLoading = false
            },
            {
                if (direction == LOAD_FIRST) {
                    view.showError()
                }
                isLoading = false
            }
        )
    }

    override fun onSubClassFail(direction: Int, e: ApiException?) {
        // A failure clears the flag, and a failed first load shows the error view.
        if (direction == LOAD_FIRST) {
            view.showError()
        }
        isLoading = false
    }

    /**
     * Status 1 marks the course chosen and any other status unchosen; every notification reloads
     * the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseJoin(notify: CourseStatusNotifyBean) {
        course?.setChoosed(notify.status == 1)
        getClasses(LOAD_FIRST)
    }

    /**
     * A score of -1 is treated as unfinished, so the first score for a class raises the course's
     * finished count; every class with a matching id gets the new score and its index is reported.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseScoreUpdated(notify: CourseScoreUpdateBean) {
        classes.forEachIndexed { index, subClassBean ->
            if (subClassBean.id == notify.classId) {
                if (subClassBean.score == -1) {
                    course?.let {
                        it.setFinishedSubclass(it.getFinishedSubclass() + 1)
                        view.onFinishedClassesChanged(it)
                    }
                }
                subClassBean.score = notify.score
                view.onSubClassScoreUpdated(index)
            }
        }
    }

}
