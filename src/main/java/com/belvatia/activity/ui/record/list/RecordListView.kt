/*
 * Lists the callbacks the presenter uses to push records, plan data, header content, dialogs and
 * sign state to the record list screen.
 */
package com.belvatia.activity.ui.record.list

import android.text.SpannableString
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.SingleMonthMakeCardBean
import com.belvatia.activity.data.model.StudyPlanDetailBean
import com.belvatia.activity.ui.base.BaseView
import com.belvatia.activity.widget.PunchView
import org.joda.time.DateTime

interface RecordListView : BaseView {
    /**
     * The presenter passes the plan-click index through as isMore.
     */
    fun showCourses(isMore: Int, subjectCourseList: ArrayList<Course>, isXby: Boolean, state: PunchView.STATE)
    fun showBanner(banner: BannerEntranceInfoBean.BannerImage)
    fun showRecords(maps: SingleMonthMakeCardBean, date: DateTime, isRefresh: Boolean)
    fun showStudyPlan(data: StudyPlanDetailBean)
    fun showPlanButton(desTitle: String, btnTitle: String, progressRichText: SpannableString, btnIcon: Int)
    /**
     * The presenter passes true for isNonPunchedCardStatus when signStatus is null or nonzero, and
     * true for isRepairCard when signTicketsNum > 0.
     */
    fun showSignState(dateTime: DateTime, isNonPunchedCardStatus: Boolean, isRepairCard: Boolean)
    fun showFixMakeCardResult(isSuccess: Boolean, errorMessage: String)
    /**
     * The presenter sends fragmentType 1, 2 or 3 depending on the plan state; ticketNum is nonzero
     * only with type 2.
     */
    fun showRewardDialog(ticketNum: Int, fragmentType: Int)
    fun setTodayMarked(isCheckedIn: Boolean)
}
