/*
 * Drives a screen that shows a month of punch records and one day's study plan. Both are fetched
 * through PunchRepository in coroutines launched on view.Main, and each result is pushed back
 * through RecordListView. The plan fills a header with progress text and an action button, and its
 * sign status and completion decide what a plan click opens. Course clicks pass an online check,
 * then a lock check that loads a banner, before opening subsection detail. The firstLoad flag,
 * shared across plan requests, keeps the loading indicator hidden until a plan has loaded once.
 */
package com.belvatia.activity.ui.record.list

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.toast
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.StudyCourseBean
import com.belvatia.activity.data.model.StudyPlanDetailBean
import com.belvatia.activity.data.model.SubsectionData
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.PunchRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.main.course.detail.SubsectionDetailActivity
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.widget.PunchView
import kotlinx.coroutines.launch
import org.joda.time.DateTime

class RecordListPresenter(private val context: Context?,
                          private val view: RecordListView) : RecordListPresenterContract {
    /**
     * Read once at construction; when true, onClickClassDetail lets offline courses through.
     */
    private val isReviewMode: Boolean = AppLike.instance.isAdmin
    /**
     * Stays true until a study plan response succeeds with a non-null value, so earlier requests
     * never call showLoading.
     */
    private var firstLoad = true

    /**
     * Only year and month are compared with CalendarUtils.now(); the day is ignored, so the 1st
     * and the 31st of the current month both match, while the same month of another year does not.
     */
    private fun isSameMonth(time: DateTime): Boolean {
        val curTime = CalendarUtils.now()
        return time.year == curTime.year && curTime.monthOfYear() == time.monthOfYear()
    }

    override fun start() {
        //no-op
    }

    override fun requestFixMakeCard(date: String) {
        // The view is cast to RecordListActivity, so this presenter only works when its view is
        // that activity; otherwise the cast throws.
        PunchRepository.instance.loadFixMakeCardInfo(view as RecordListActivity, date, {
            view.showFixMakeCardResult(true, "")
        }, {
            view.showFixMakeCardResult(false, it.msg)
        })
    }

    override fun refresh(date: DateTime) {
        // Records go with isRefresh true so requestRecords does not pick its own plan date; the
        // plan is then fetched for the exact date passed in.
        view.showContentLoading()
        requestRecords(date, true)
        requestStudyPlan(date)
    }

    /**
     * Records are always fetched by "yyyy-MM". When not refreshing, the plan date is chosen first:
     * today if the date is in the current month, otherwise the 1st of the date's month.
     */
    override fun requestRecords(date: DateTime, isRefresh: Boolean) {
        var curDate: DateTime
        with(date) {
            val yearAndMonthTime = toString("yyyy-MM")
            if (!isRefresh) {
                if (!isSameMonth(this)) {
                    // For example, a date in another month whose yyyy-MM is "Y-M" becomes
                    // "Y-M-01", the first day of that month.
                    curDate = DateTime.parse("$yearAndMonthTime-01")
                    requestStudyPlan(curDate)
                } else {
                    curDate = CalendarUtils.now()
                    requestStudyPlan(curDate)
                }
            }

            view.Main.launch {
                val resultResource = PunchRepository.instance.fetchSingleRecords(yearAndMonthTime)
                // A success with a null value shows nothing; only an exception shows the error
                // state.
                if (resultResource.isSuccess()) {
                    resultResource.value?.let {
                        view.showRecords(it, date, false)
                    }
                }

                resultResource.exception?.let {
                    view.showError()
                }
            }
        }
    }

    private fun showCourseList(data: StudyPlanDetailBean, index: Int) {
        // A null isXby counts as false, and courses are always shown in the UN_FINISHED state.
        val isXby = data.data.isXby ?: false
        val courseList = buildCourseList(data)
        view.showCourses(index, courseList, isXby, PunchView.STATE.UN_FINISHED)
    }

    override fun requestStudyPlan(date: DateTime) {
        val reqDateTime = date.toString("yyyy-MM-dd")
        view.Main.launch {
            // On the first request, refresh has already shown content loading, so this indicator
            // is skipped.
            if (!firstLoad) {
                view.showLoading(false)
            }
            val resultResource = PunchRepository.instance.fetchStudyPlan(reqDateTime)
            if (resultResource.isSuccess()) {
                resultResource.value?.let {
                    view.showStudyPlan(it)
                    showPlanHeader(it, date)
                    view.hideLoading()
                    firstLoad = false
                }
                // A success with no value hides loading but leaves firstLoad unchanged, so the
                // next request still skips showLoading.
                if (resultResource.value == null) {
                    view.hideLoading()
                }
            }

            resultResource.exception?.let {
                view.hideLoading()
                view.showError()
            }
        }
    }

    private fun showPlanHeader(data: StudyPlanDetailBean, date: DateTime) {
        var title = "今日学习"
        val progress: String
        if (!DateUtils.isToday(date)) {
            title = "当日学习"
            progress = "当日的学习计划已完成 "
        } else {
            progress = "今日的学习计划已完成 "
        }
        // The two spans cover only the finishNum digits. For example, with finishNum 3 and
        // totalNum 5 the text ends in "3/5个", and the span runs from progress.length to
        // progress.length + 1, enlarging and colouring just "3".
        val progressRichText = SpannableString("$progress${data.data.finishNum}/${data.data.totalNum}个")
        progressRichText.setSpan(RelativeSizeSpan(1.38f), progress.length, (progress + data.data.finishNum).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        progressRichText.setSpan(ForegroundColorSpan(Color.parseColor("#2B333A")), progress.length, (progress + data.data.finishNum).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // "分享" with the share icon is chosen only when all planned items are done, the total is
        // not zero and signStatus is not 0 (null counts as not 0); every other case gets "补卡" with
        // the switch icon.
        if (data.data.finishNum == data.data.totalNum) {
            if (data.data.totalNum != 0) {
                if (data.data.signStatus != 0) {
                    view.showPlanButton(title, "分享", progressRichText, R.mipmap.icon_share)
                } else {
                    view.showPlanButton(title, "补卡", progressRichText, R.mipmap.icon_switch)
                }
            } else {
                view.showPlanButton(title, "补卡", progressRichText, R.mipmap.icon_switch)
            }
        } else {
            view.showPlanButton(title, "补卡", progressRichText, R.mipmap.icon_switch)
        }
        val isCheckedIn = DateUtils.isCheckedIn(date)
        view.setTodayMarked(isCheckedIn)
        // A null signStatus counts as normally signed, consistent with the != 0 checks above.
        val isNormalSigned = data.data.signStatus == null || data.data.signStatus != 0
        view.showSignState(date, isNormalSigned, data.data.signTicketsNum > 0)
    }

    override fun onStudyPlanClick(data: StudyPlanDetailBean, index: Int) {
        val ticketNums = data.data.signTicketsNum
        // A total of 0 never counts as finished, so an empty plan falls into the type 3 dialog.
        val isDailyCourseFinished = data.data.totalNum == data.data.finishNum && data.data.totalNum != 0
        val isNonPunchedCardStatus = data.data.signStatus != 0
        // The order matters: a finished plan with nonzero status opens the course list; any
        // unfinished plan shows dialog type 3; a finished plan with status 0 shows type 2 with its
        // tickets if any remain, otherwise type 1.
        when {
            isDailyCourseFinished && isNonPunchedCardStatus -> {
                showCourseList(data, index)
            }
            !isDailyCourseFinished -> view.showRewardDialog(0, 3)
            ticketNums > 0 -> view.showRewardDialog(ticketNums, 2)
            else -> view.showRewardDialog(0, 1)
        }
    }

    private fun buildCourseList(data: StudyPlanDetailBean): ArrayList<Course> {
        val subjectCourseList = ArrayList<Course>()
        // A null courseList yields an empty list, and null course fields fall back to 0, "", false
        // or subject 1.
        data.data.courseList?.forEach {
            val sectionData = SubsectionData(1, it.score ?: 0, "", it.stars ?: 0, it.isExam ?: false, "", null)
            subjectCourseList.add(Course(it.id ?: 0, "", it.courseName ?: "", false, "", 1, it.subject ?: 1, "", 0, 0, "", 1, 0, "", "", sectionData, false))
        }
        return subjectCourseList
    }

    override fun onClickClassDetail(data: StudyCourseBean, reqDate: DateTime) {
        // The checks run in order. onLine must be exactly false to block, and lock must be exactly
        // true to show the banner, so null values fall through to opening the detail.
        if (!isReviewMode && data.onLine == false) {
            context?.let { it.toast("小朋友，还没到开课时间哦～") }
            return
        } else if (data.lock == true) {
            view.showLoading()
            CommonRepository.instance.getBannerEntrance(view as RecordListActivity, ConfigStore.ConfigItem.COURSE_CATALOG_LOCK_DIALOG.value, {
                view.hideLoading()
                // Only the first image of the first banner is used; if none exists, loading is
                // still hidden but nothing is stored or shown.
                val banner = it?.firstOrNull()
                val image = banner?.images?.firstOrNull()
                image?.let {
                    // The image fields are saved into ConfigStore before showBanner, so whatever
                    // the banner opens can read them back.
                    ConfigStore.setCourseCatalogLockDialogId(it.url ?: "gh_000000000000")
                    ConfigStore.setCourseCatalogLockDialogExtra(it.imageParams?.params ?: "")
                    ConfigStore.setCourseCatalogLockDialogTitle(it.imageParams?.textInfo?.title)
                    ConfigStore.setCourseCatalogLockDialogSubTitle(it.imageParams?.textInfo?.subTitle)
                    ConfigStore.setCourseCatalogLockDialogButton(it.imageParams?.textInfo?.button)
                    view.showBanner(it)
                }
            }, {
                view.hideLoading()
                view.toast(it.msg)
            })
            return
        } else {
            // courseId and id must be non-null here; the !! operators throw otherwise.
            data.let { studyCourse ->
                SubsectionDetailActivity.start(context, studyCourse.courseId!!, studyCourse.id!!, reqDate.toString("yyyy-MM-dd"), CalendarUtils.now().toString("yyyy-MM-dd") ?: "", studyCourse.courseStatus ?: 1, -1, studyCourse.isXbyCourse ?: false, 1002)
            }
        }
    }
}
