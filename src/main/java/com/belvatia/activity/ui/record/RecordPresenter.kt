/*
 * Drives the check-in record screen. start reads unFinished, punchData and courses from the
 * hosting activity's intent, and shows a scholarship dialog when punchData is present.
 * loadPunchInfo fetches the punch info and stores state, camp, duration and totalDays in fields.
 * It then updates the view and, once the user has punched, chains into loadDailySignInfo to build
 * the summary list. onShareClick and the button text both branch on the shared state field, which
 * starts as PUNCH until a fetch succeeds.
 */
package com.belvatia.activity.ui.record

import android.content.Context
import com.belvatia.activity.R
import com.belvatia.activity.data.model.Course
import com.belvatia.activity.data.model.KeyPointKnow
import com.belvatia.activity.data.model.PunchData
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.PunchRepository
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.poster.punch.CampPunchPosterActivity
import com.belvatia.activity.ui.poster.punch.PunchPosterActivity
import com.belvatia.activity.ui.record.adapter.RecordSummaryItem
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.widget.PunchView
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.launch

class RecordPresenter(
        private val context: Context?,
        private val view: RecordViewContract
) : RecordPresenterContract {

    /**
     * Holds campDuration when the server sends one, otherwise the plain duration.
     */
    private var duration: Int = 0
    private var totalDays: Int = 0
    private var courses: List<Course>? = null
    /**
     * Set first by loadPunchInfo, then overwritten by loadDailySignInfo (type == 1); it selects
     * which poster activity opens.
     */
    private var camp: Boolean = false
    private var punchData: PunchData? = null
    /**
     * Stays -1 when the intent has no "unFinished" extra, and is passed unchanged to
     * setPunchDetail.
     */
    private var unFinished = -1
    private var state = PunchView.STATE.PUNCH

    override fun start() {
        // The cast requires the view to be a RecordActivity, because the extras come from its
        // launching intent.
        unFinished = (view as RecordActivity).intent.getIntExtra("unFinished", -1)
        punchData = view.intent.getParcelableExtra("punchData")
        courses = view.intent.getParcelableArrayListExtra("courses")
        DateUtils.markCheckIn()
        MobclickAgent.onEvent(context, "C_E_ClickCheckIn")

        // No dialog is shown without punchData; a null increaseScholar is shown as "0.0".
        punchData?.let {
            (view as BaseActivity).apply {
                ScholarshipDialogHelper.showScholarship(
                        this,
                        it.increaseScholar ?: "0.0",
                        it.totalScholar,
                        it.vipMultiple,
                        it.untilWishScholar,
                        null,
                        null,
                        "punch_reward_dialog_show",
                        "打卡成功", "点击拆开红包～") {
                    // Runs from the dialog's callback and hands control back to the view to open
                    // the red packet.
                    view.openRedPacket()
                }
            }
        }
    }

    override fun loadPunchInfo() {
        view.showLoadingBar()
        // Both a null result in the success callback and the failure callback toast and hide the
        // loading bar, so the bar does not stay up after a failed fetch.
        PunchRepository.instance.loadPunchInfo(view as RecordActivity, {
            if (it != null) {
                // Only signInStatus 1 counts as punched; any other value, e.g. 0, keeps PUNCH.
                state = if (it.signInStatus == 1)
                    PunchView.STATE.PUNCHED
                else
                    PunchView.STATE.PUNCH
                // Camp mode wins whenever campDuration is non-null: campDuration 5 with duration
                // 30 gives duration 5 and camp true.
                if (it.campDuration != null) {
                    camp = true
                    duration = it.campDuration!!
                } else {
                    camp = false
                    duration = it.duration
                }
                totalDays = it.totalDays
                // Receives the duration chosen above, while setPunchInfo below receives the raw
                // it.duration.
                view.setPunchDetail(state, duration, it.scholarship, unFinished)
                if (camp) {
                    view.setPunchCampInfo(state, duration, it.totalDays)
                } else {
                    view.setPunchInfo(state, it.duration)
                }

                updateButtonText()
                // 获取总结信息
                if (state != PunchView.STATE.PUNCH) {
                    loadDailySignInfo()
                } else {
                    view.hideLoadingBar()
                }
            } else {
                context?.toast("获取打卡信息失败")
                view.hideLoadingBar()
            }
        }, {
            context?.toast("获取打卡信息失败")
            view.hideLoadingBar()
        })
    }

    override fun stop() {

    }

    private fun loadDailySignInfo() {

        // Returns early while the state is still PUNCH, so calling it before a punch does nothing.
        if (state == PunchView.STATE.PUNCH) return

        // Runs on the view's Main scope; the suspend fetch result is checked for data and for an
        // exception separately.
        view.Main.launch {
            view.showLoadingBar()

            val result = PunchRepository.instance.fetchDailySignInfo()
            if (result.isSuccess()) {
                result.value?.data?.let {
                    // Replaces the camp value from loadPunchInfo, so the poster choice follows the
                    // daily info once it has loaded.
                    camp = it.type == 1

                    val items = mutableListOf<RecordSummaryItem>()
                    // The first three rows are always added, and a null count shows as 0, e.g. a
                    // null clazz gives "0课".
                    items.add(RecordSummaryItem("学习课程", R.mipmap.ic_record_course, "${it.clazz
                            ?: 0}课"))
                    items.add(RecordSummaryItem("攻克习题", R.mipmap.ic_record_question, "${it.questions
                            ?: 0}道"))
                    items.add(RecordSummaryItem("测试满分", R.mipmap.ic_record_perfect, "${it.perfect
                            ?: 0}次"))
                    // The optional rows appear only for positive counts, so a null or 0 dictation,
                    // words or speak value adds no row.
                    it.dictation?.let {
                        if (it > 0) {
                            items.add(RecordSummaryItem(
                                    "掌握生字",
                                    R.mipmap.ic_record_dictation,
                                    "${it}个"
                            ))
                        }
                    }
                    it.words?.let {
                        if (it > 0) {
                            items.add(RecordSummaryItem(
                                    "熟记单词",
                                    R.mipmap.ic_record_word,
                                    "${it}个"
                            ))
                        }
                    }
                    it.speak?.let {
                        if (it > 0) {
                            items.add(RecordSummaryItem(
                                    "开口讲英语",
                                    R.mipmap.ic_record_speaking,
                                    "${it}次"
                            ))
                        }
                    }
                    view.showSummary(items)
                    // Each point string is wrapped in a KeyPointKnow with 0 as its first argument;
                    // an empty list leaves showKeyPoints uncalled.
                    it.points?.let {
                        val points = mutableListOf<KeyPointKnow>()
                        it.forEach {
                            points.add(KeyPointKnow(0, it))
                        }

                        if (!points.isEmpty()) {
                            view.showKeyPoints(points)
                        }
                    }
                    // The courses come from the intent, not from this fetch; when they are null,
                    // nothing is shown.
                    courses?.let {
                        view.showCourses(it)
                    }
                }
            }
            result.exception?.let {
                view.toast(it.msg)
            }
            // Hides the bar whether the fetch succeeded or failed.
            view.hideLoadingBar()
        }

    }

    override fun onShareClick() {
        // 埋点
        CommonRepository.getInstance().trackEvent("O_E_LessonFinishShareBtnClick")

        // Before a punch the button closes the screen instead of sharing, though the tracking
        // event above fires in both cases.
        if (state == PunchView.STATE.PUNCH) {
            view.finish()
        } else {
            openPosterActivity()
        }
    }

    private fun openPosterActivity() {
        // With null courses no poster opens and the user is asked to wait.
        courses?.let {
            // The camp poster takes only totalDays and courses; the normal poster also receives
            // camp (false here) and the state.
            if (camp) {
                CampPunchPosterActivity.start(
                        context,
                        totalDays,
                        it as ArrayList<Course>
                )
            } else {
                PunchPosterActivity.launch(
                        context,
                        totalDays,
                        it as ArrayList<Course>,
                        camp,
                        state
                )
            }
        } ?: context?.toast("正在请求今日数据中，请稍候...")

    }

    /**
     * Each label matches an onShareClick branch: the PUNCH label leads to finish, the other to the
     * poster.
     */
    private fun updateButtonText() {
        if (state == PunchView.STATE.PUNCH) {
            view.setButtonText("去上课")
        } else {
            view.setButtonText("炫耀一下")
        }
    }
}
