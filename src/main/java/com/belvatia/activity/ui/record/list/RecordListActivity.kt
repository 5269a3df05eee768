/*
 * Runs a study calendar screen that shows a month grid of sign-in days, sign totals and the course
 * list for one selected day. The activity builds a RecordListPresenter and passes month steps, day
 * taps, retries, item clicks and repair requests to it. The presenter answers through the
 * RecordListView callbacks, such as showRecords, showStudyPlan, showSignState and
 * showRewardDialog. currentDate holds the month last shown and selectedDate holds the day whose
 * plan is listed, and both start at CalendarUtils.now(). initViews starts the presenter before
 * initData builds the adapter and header, so the view callbacks reach those through safe calls.
 */
package com.belvatia.activity.ui.record.list

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.SingleMonthMakeCardBean
import com.belvatia.activity.data.model.StudyCourseBean
import com.belvatia.activity.data.model.StudyPlanDetailBean
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.poster.punch.CampPunchPosterActivity
import com.belvatia.activity.ui.poster.punch.PunchPosterActivity
import com.belvatia.activity.ui.record.adapter.StudyCalendarAdapter
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.widget.PunchView
import com.belvatia.activity.widget.calendar.DayTouchListener
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.RepairCardDialog
import kotlinx.android.synthetic.main.activity_record_list.*
import kotlinx.android.synthetic.main.view_study_plan_empty.view.*
import kotlinx.android.synthetic.main.view_study_plan_header.view.*
import org.joda.time.DateTime

/**
 * 学习计划
 */
class RecordListActivity : BaseActivity(), RecordListView, DayTouchListener {

    override fun enableShadow(): Boolean {
        return false
    }

    override fun enableMultiStatus(): Boolean {
        return true
    }

    companion object {
        fun createIntent(context: Context?) = Intent(context, RecordListActivity::class.java)
    }

    private var presenter: RecordListPresenterContract? = null

    /**
     * Read by changeMonth and showFixMakeCardResult only. No assignment in this class changes it,
     * so it stays 0.
     */
    private var monthOffset = 0
    private var currentDate: DateTime? = null
    private var emptyView: View? = null
    private var headerView: View? = null
    private var adapter: StudyCalendarAdapter? = null
    private var selectedDate: DateTime? = null
    private var studyPlanDetail: StudyPlanDetailBean? = null
    private val courseList = mutableListOf<StudyCourseBean>()
    private var totalSignDays = 0
    /**
     * Set when a course item is opened, so that onResume reloads the selected day's plan on return
     * and then clears the flag.
     */
    private var needsRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        bindClickListeners()
        initData()
    }

    private fun initViews() {
        setTitle("打卡日历页")
        setToolbarTitle("学习计划")
        getLoadingLayout()?.setEmptyText("没有打卡记录")
        currentDate = CalendarUtils.now()
        selectedDate = currentDate
        // Retry reloads the month held in currentDate, and the !! relies on currentDate being
        // assigned just above.
        setRetryClickListener(View.OnClickListener { presenter?.requestRecords(currentDate!!) })
        presenter = RecordListPresenter(this, this)
        presenter?.start()
        presenter?.refresh(currentDate!!)
        // Day taps in the month grid come back to onDayPressed through DayTouchListener.
        mv_month.setInnerClickListener(this)
    }

    private fun bindClickListeners() {
        left_arrow.setOnClickListener { changeMonth(false) }
        right_arrow.setOnClickListener { changeMonth(true) }
        // The button's selected state and cl_ll flip together, so the arrow state follows whether
        // the calendar is expanded.
        cl_open_btn.setOnClickListener { cl_open_btn.isSelected = !cl_open_btn.isSelected; cl_ll.toggle() }
    }

    private fun initData() {
        cl_recycler.isNestedScrollingEnabled = false
        cl_recycler.layoutManager = LinearLayoutManager(this)
        // The adapter wraps courseList itself, so showStudyPlan refills that list and notifies the
        // adapter instead of replacing it.
        adapter = StudyCalendarAdapter(courseList)
        cl_recycler.adapter = adapter
        // The null checks make sure the header and empty views are inflated and wired only once.
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(R.layout.view_study_plan_header, cl_recycler, false)
            // The !! relies on showStudyPlan having stored a plan before the share row is tapped,
            // and totalSignDays comes from the last showRecords.
            headerView?.cale_go_share_ll?.setOnClickListener { presenter?.onStudyPlanClick(studyPlanDetail!!, totalSignDays) }
        }
        if (emptyView == null) {
            emptyView = LayoutInflater.from(this).inflate(R.layout.view_study_plan_empty, cl_recycler, false)
            emptyView?.cale_add_course?.setOnClickListener {
                // Result code 1001 tells the calling screen that the user chose to add a course,
                // and then this screen closes.
                setResult(1001)
                finish()
            }
        }
        adapter?.addHeaderView(headerView)
        adapter?.setEmptyView(emptyView)
        adapter?.setOnItemClickListener { _, _, position ->
            needsRefresh = true
            // Falls back to today when no day has been selected.
            adapter?.getItem(position)?.let { presenter?.onClickClassDetail(it, selectedDate ?: CalendarUtils.now()) }
        }
    }

    override fun provideLayout(): Int {
        return R.layout.activity_record_list
    }

    /**
     * Steps are relative to currentDate, which showRecords resets to the month last shown. With
     * monthOffset at 0 and March shown, right asks for minusMonths(-1), which is April, and left
     * asks for minusMonths(1), which is February.
     */
    private fun changeMonth(isRight: Boolean) {
        currentDate?.apply {
            if (isRight) {
                presenter?.requestRecords(minusMonths(monthOffset - 1))

            } else {
                presenter?.requestRecords(minusMonths(monthOffset + 1))

            }
        }
    }

    override fun onReset() {
        cl_ll.resetPosition()
    }

    override fun setTodayMarked(isMarked: Boolean) {
        // The add-course button in the empty view is shown only when today is already marked.
        emptyView?.cale_add_course?.visibility = if (isMarked) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any cl_ll animation that is still running once the screen is destroyed.
        cl_ll.cancelAnimations()
    }

    override fun onResume() {
        super.onResume()
        if (needsRefresh) {
            presenter?.requestStudyPlan(selectedDate ?: CalendarUtils.now())
            needsRefresh = false
        }
        // Sends the page event on every resume, not only on the first display.
        SensorsAnalyticsHelper.trackEvent("a_page_study_plan")
    }

    override fun showRewardDialog(monthCount: Int, renewCount: Int) {
        RepairCardDialog(this, monthCount, renewCount).apply {
            // Asks to repair the selected day, formatted yyyy-MM-dd, and sends an empty string
            // when no day is selected.
            setConfirmListener(View.OnClickListener { presenter?.requestFixMakeCard(selectedDate?.toString("yyyy-MM-dd") ?: "") })
        }.show()
    }

    override fun onDayPressed(date: DateTime, x: Float, y: Float, anchor: View?) {
        // Stores the tapped day, so later reloads, item clicks and repairs use it.
        selectedDate = date
        presenter?.requestStudyPlan(date)
    }

    override fun showFixMakeCardResult(success: Boolean, msg: String) {
        if (!success) {
            toast("补卡失败，请稍后重试")
        } else {
            toast("补卡成功")
            // minusMonths(monthOffset) reloads the month already on screen, so the fixed day shows
            // as marked without moving the calendar.
            presenter?.requestRecords(currentDate?.minusMonths(monthOffset)!!)
            presenter?.requestStudyPlan(selectedDate ?: CalendarUtils.now())
        }
    }

    override fun showRecords(data: SingleMonthMakeCardBean, end: DateTime, isReload: Boolean) {
        showContent()
        // The new-record badge is shown only when isNewRecord is exactly true, so a null value
        // hides it.
        is_new_record_tv.visibility = if (data.data.isNewRecord == true) View.VISIBLE else View.GONE
        total_sign_tv.text = "${data.data.totalSignDays}"
        continue_sign_tv.text = "${data.data.continueSignDays}"
        // Kept for the share click, and a null total counts as 0.
        totalSignDays = data.data.totalSignDays ?: 0
        // end becomes the base for the next changeMonth step and for the reload after a repair.
        currentDate = end
        tv_title.text = end.toString("yyyy年MM月")
        mv_month.setDate(end, data.data.beanList, data.data.hasCourse)
    }

    override fun showStudyPlan(date: StudyPlanDetailBean) {
        studyPlanDetail = date
        courseList.clear()
        // The grey background is the default, and the white drawable replaces it only when the day
        // has courses. With no courses the list stays empty, and the adapter shows emptyView.
        cl_recycler.setBackgroundColor(Color.parseColor("#F9F9F9"))
        if (date.data.courseList?.isNotEmpty() == true) {
            courseList.addAll(date.data.courseList!!)
            cl_recycler.setBackgroundResource(R.drawable.bg_white)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun showCourses(courseId: Int, courses: ArrayList<Course>, isHaojiaClass: Boolean, state: PunchView.STATE) {
        // Camp classes open the camp poster without a punch state. Every other class passes the
        // state together with the flag, which is false on this branch.
        if (isHaojiaClass) {
            CampPunchPosterActivity.start(this, courseId, courses)
        } else {
            PunchPosterActivity
                    .launch(this, courseId, courses, isHaojiaClass, state)
        }
    }

    override fun showPlanButton(title: String, tip: String, completeStatus: SpannableString, img: Int) {
        headerView?.cale_header_title_tv?.text = title
        headerView?.cale_head_tip_tv?.text = tip
        headerView?.cale_head_tip_iv?.setBackgroundResource(img)
        headerView?.cale_study_complete_count_tv?.text = completeStatus
    }

    override fun showSignState(dt: DateTime, isCampClassDay: Boolean, isCampClassFinishDay: Boolean) {
        selectedDate = dt
        // When the header tip reads "分享", the share row depends only on whether dt is today, and
        // the return skips the rule below.
        val flag = headerView?.cale_head_tip_tv?.text
        flag?.let {
            if ("分享" == it) {
                headerView?.cale_go_share_ll?.visibility = if (DateUtils.isToday(dt)) View.VISIBLE else View.GONE
                return
            }
        }
        // Otherwise the share row shows only when dayBefore(dt, now) is 0 or more, dt is not a
        // camp class day, and it is a camp class finish day.
        headerView?.cale_go_share_ll?.visibility = if (CalendarUtils.dayBefore(dt, CalendarUtils.now()) >= 0 && !isCampClassDay && isCampClassFinishDay) View.VISIBLE else View.GONE
    }

    override fun showBanner(data: BannerEntranceInfoBean.BannerImage) {
        // Skips the dialog while the activity is finishing, so it is not attached to a closing
        // window.
        if (isFinishing.not()) {
            AppDialog(this).apply {
                setTitle(data.imageParams?.textInfo?.title ?: "")
                // Each text falls back to a fixed string when the banner leaves that field null.
                setMessage(data.imageParams?.textInfo?.subTitle ?: "您的会员已经到期，请购买会员或者购买课程后再来上课吧～")
                setLeftButton(data.imageParams?.textInfo?.subButton ?: "取消", null)
                setRightButton(data.imageParams?.textInfo?.button ?: "去购买", View.OnClickListener {
                    // Opens the mini program at the banner url, or at WebUrls.vipUrl when the url
                    // is null, with the camp-entrance config value and the banner params.
                    JumpUtils.jumpSpecifyWXMiniProgram(this@RecordListActivity, data.url ?: WebUrls.vipUrl, null, ConfigStore.ConfigItem.CAMP_ENTRANCE.value,
                            data.imageParams?.params, false)

                })
            }.show()
        }
    }
}
