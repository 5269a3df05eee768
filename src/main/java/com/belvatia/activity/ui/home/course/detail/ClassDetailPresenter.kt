/*
 * Presenter for the sub-class detail screen. It reads the screen's arguments, loads the detail
 * through Repository with itself as the callback, and works out which questions are unlocked and
 * whether VIP is needed. It plays course or teacher audio through the shared RxExoAudio singleton
 * and opens the answer, correction and report screens. start() must run before the other methods,
 * because it sets the id, date, account and audio and registers on EventBus; stop() releases the
 * audio and unregisters. Score events from EventBus update the loaded content and unlock the next
 * question.
 */
package com.belvatia.activity.ui.home.course.detail

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.SectionScoreUpdateBean
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.model.SubclassDetailData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.rxexoaudio.PlayConfig
import com.belvatia.activity.rxexoaudio.RxExoAudio
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.ui.home.course.report.ReportModule
import com.belvatia.activity.ui.home.course.report.ReportView
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Implements the detail callback as well, so Repository hands results straight to onSubclassLoaded
 * or onSubclassFail.
 */
class ClassDetailPresenter(
    private val context: Context?,
    private val view: ClassDetailContract.View
) : ClassDetailContract.Presenter, DataSource.SubclassDetailCallback {

    private var account: Account? = null
    private var audio: RxExoAudio? = null
    private var subClassId: Int = 0
    private var trial: Boolean = false
    private var dateString: String? = null
    private var date: DateTime? = null
    private var isFuture: Boolean = false
    private var isMachine: Boolean = false
    /**
     * Stays null until a load succeeds; the click handlers return early while it is null.
     */
    internal var detail: SubclassDetailData? = null
    /**
     * Starts as true and is recomputed on each successful load, before refreshContent copies it
     * into every question.
     */
    private var needVip = true


    override fun start() {
        (view as? ClassDetailFragment)?.apply {
            // Arguments are read only when the view is a ClassDetailFragment; otherwise the
            // defaults of 0, false and null remain.
            subClassId = arguments?.getInt("classId") ?: 0
            trial = arguments?.getBoolean("trial") ?: false
            dateString = arguments?.getString("date") ?: ""
            isMachine = arguments?.getBoolean("isMachine") ?: false
        }
        // A missing or empty date falls back to today, written in the same yyyy-MM-dd pattern that
        // DateTime.parse receives below.
        if (dateString.isNullOrEmpty()) {
            dateString = DateTime.now().toString("yyyy-MM-dd")
        }
        date = DateTime.parse(dateString)
        // isFuture is set when dayBefore of the chosen date against now returns a positive count;
        // it stops audio from auto-playing and is passed to the teacher info.
        isFuture = CalendarUtils.dayBefore(date!!, DateTime.now()) > 0
        account = AccountUtils.instance.getAccount()
        // The audio is only obtained when a context exists; otherwise every audio call below
        // becomes a no-op through its safe call.
        context?.let {
            audio = RxExoAudio.singleton
        }
        // Registering is needed for onSectionScoreUpdated to receive events; stop() undoes it.
        EventBus.getDefault().register(this)
    }

    override fun inflated() {
        getDetail()
    }

    override fun getDetail() {
        if (context == null) return

        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable()
            return
        }

        // The result arrives through this object's callbacks; if no disposable is returned, the
        // loading state is not shown.
        Repository.instance
            .getSubclassDetail(subClassId, trial, this)
            ?.also {
                view.apply {
                    showContentLoading()
                    addDisposable(it)
                }
            }
    }

    override fun onClickCard(position: Int) {
        account ?: return
        detail ?: return

        // Admins skip the lock check, but other users cannot open a question whose isAvailable
        // flag was left false by refreshContent or onSectionScoreUpdated.
        if (!detail!!.admin) {
            val content = detail!!.subclass?.content?.get(position)
            if (content != null && !content.isAvailable) {
                context?.also {
                    it.toast(it.getString(R.string.course_do_exercise_before))
                }
                return
            }
        }

        context?.also {
            // The content list is cast to ArrayList, and isToday is worked out from the stored
            // date. The last argument is true only when the course subject equals 2.
            ShellActivity.startCourseAnswer(
                it,
                detail!!.subclass!!.content!! as ArrayList<SubclassContentBean>,
                position,
                detail!!.subclass?.course?.getId() ?: 0,
                detail!!.subclass?.id ?: 0,
                CalendarUtils.isSameDay(date!!, DateTime.now()),
                detail!!.subclass?.title ?: "",
                dateString ?: "",
                isMachine,
                trial,
                detail!!.subclass!!.course!!.getSubject() == 2
            )
        }
    }

    override fun onClickPlayCourseMp3() {
        // While anything is playing, either play button acts as a stop and resets both indicators.
        if (audio?.isPlaying() == true) {
            audio?.stopPlayback()
            view.setCourseVoiceStop()
            view.setTeacherVoiceStop()
            return
        }

        detail ?: return

        val mp3Url = detail?.subclass?.mp3
        if (mp3Url.isNullOrEmpty()) {
            context?.also {
                it.toast("暂无课程音频")
            }
        } else {
            //check volume
            AppUtils.checkVolume(context)

            // Loading is shown right away. The first emission switches to playing, and an error or
            // completion switches back to stopped. The disposable is handed to the view to track.
            audio?.play(PlayConfig.fromUrl(mp3Url))
                ?.applyUISchedulers()
                ?.subscribe(
                    { view.setCourseVoicePlaying() },
                    { view.setCourseVoiceStop() },
                    { view.setCourseVoiceStop() })
                ?.also {
                    view.apply {
                        setCourseVoiceLoading()
                        addDisposable(it)
                    }
                }
        }
    }

    /**
     * Works the same way as the course audio, but uses the teacher's clip and indicators.
     */
    override fun onClickPlayTeacherMp3() {
        if (audio?.isPlaying() == true) {
            audio?.stopPlayback()
            view.setCourseVoiceStop()
            view.setTeacherVoiceStop()
            return
        }

        detail ?: return

        val mp3Url = detail?.subclass?.course?.getTeacher()?.mp3

        if (mp3Url.isNullOrEmpty()) {
            context?.also {
                it.toast("暂无老师音频")
            }
        } else {
            //check volume
            AppUtils.checkVolume(context)

            audio?.play(PlayConfig.fromUrl(mp3Url))
                ?.applyUISchedulers()
                ?.subscribe(
                    { view.setTeacherVoicePlaying() },
                    { view.setTeacherVoiceStop() },
                    { view.setTeacherVoiceStop() })
                ?.also {
                    view.apply {
                        setTeacherVoiceLoading()
                        addDisposable(it)
                    }
                }
        }
    }

    override fun onClickReport() {
        // Missing ids fall back to 0 and a missing title to an empty string; dateString and date
        // must already be set by start().
        ReportModule(
            context, detail?.subclass?.course?.getId() ?: 0, detail?.subclass?.id ?: 0, detail?.subclass?.title ?: "", dateString!!,
            CalendarUtils.isSameDay(date!!, DateTime.now()), isMachine, trial, view as ReportView
        ).showReport()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        // The answer screen's result arrives here. Only request RC_REPORT with RESULT_OK and a bundle
        // opens the correction screen.
        if (requestCode == ClassDetailFragment.RC_REPORT && resultCode == Activity.RESULT_OK && data != null) {
            val contents: ArrayList<SubclassContentBean> = data.getParcelableArrayList("contents")
            val all: ArrayList<SubclassContentBean> = data.getParcelableArrayList("all")
            val index = data.getInt("index")
            val showSection = data.getBoolean("showSection")
            val courseId = data.getInt("courseId")
            val classId = data.getInt("classId")
            val isMachine = data.getBoolean("isMachine")
            val isToday = data.getBoolean("isToday")
            val className = data.getString("className")
            val dayOfData = data.getString("date")
            context?.also {
                // The correction screen is launched 300 ms later on the calling thread's Looper,
                // not directly inside the result callback.
                Handler().postDelayed({
                    ShellActivity.startCourseCorrect(
                        it,
                        contents,
                        all,
                        index,
                        courseId,
                        classId,
                        isToday,
                        className,
                        showSection,
                        dayOfData,
                        isMachine,
                        detail!!.subclass!!.course!!.getSubject() == 2
                    )
                }, 300)
            }
        }
    }

    override fun stopAudio() {
        audio?.stopPlayback()
    }

    override fun stop() {
        audio?.release()
        EventBus.getDefault().unregister(this)
    }

    override fun onSubclassLoaded(data: SubclassDetailData) {
        detail = data
        // VIP is not needed when the account is VIP or the course's purchased value is 1. A
        // non-VIP account with purchased 0 gives needVip true.
        needVip = !(account?.isVip == true || data.subclass?.course?.getPurchased() == 1)
        refreshContent(data)

        // Auto-play of the course audio happens only when the sub-class is unfinished and isFuture
        // is false.
        if (!data.subclass?.content.isNullOrEmpty()) {
            view.apply {
                setTitle(data.subclass?.title ?: "")
                setCourses(data.subclass?.content!!.toMutableList(), trial)
                setTeacherInfo(data.subclass?.mp3Length ?: 0, data.subclass?.course?.getTeacher(), isFuture)
                if (!data.subclass!!.isFinished && !isFuture) {
                    onClickPlayCourseMp3()
                }
                setupFooterViews()
                showContent()
            }
        } else {
            view.showEmpty()
        }
    }

    override fun onSubclassFail() {
        view.showError()
    }

    /**
     * Each question's lock is set from the previous question's score. With scores 5, -1, -1, the
     * first is open because it is first, the second because the first is scored, and the third
     * stays locked. Questions with an empty question text are skipped and leave the carried flag
     * unchanged.
     */
    private fun refreshContent(data: SubclassDetailData) {
        val list = data.subclass?.content
        if (list == null || list.isEmpty()) return

        var available = false
        for (i in 0..list.lastIndex) {
            val item = list[i]
            if (TextUtils.isEmpty(item.question)) continue
            // An already scored question is always open, unless the check below locks it.
            if (item.score >= 0) available = true
            if (i == 0) available = true
            // When dayBefore of now against the stored date is negative, every question is locked
            // whatever its score.
            if (CalendarUtils.dayBefore(DateTime.now(), this@ClassDetailPresenter.date!!) < 0) available = false
            item.isAvailable = available
            item.isNeedVip = needVip
            // the next question unlocks only once this one has a score
            available = item.score >= 0
        }
    }

    /**
     * The report card appears only once the sub-class is complete; the completion footer is
     * refreshed every time.
     */
    private fun setupFooterViews() {
        if (detail?.subclass?.isComplete() == true) {
            view.setReportCard(needVip, trial)
        }
        view.setCompleteFooter(isMachine, detail?.subclass?.finishedStudents ?: 0, trial)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSectionScoreUpdated(notify: SectionScoreUpdateBean) {
        // Only the first question whose type matches the event takes the new score. With three
        // questions and a match at index 1, index 2 is unlocked. A match on the last question, or
        // no match, unlocks nothing, but the adapter and footer are still refreshed.
        val list = detail?.subclass?.content ?: return
        var index = -1
        for (i in 0..list.lastIndex) {
            if (notify.type == list[i].type) {
                list[i].score = notify.score
                index = i
                break
            }
        }
        if (index >= 0 && index < list.size - 1) {
            list[index + 1].isAvailable = true
        }
        view.notifyAdapter()
        setupFooterViews()
    }

}
