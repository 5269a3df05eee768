/*
 * Runs the course result screen. start must be called first: it reads the launch extras from the
 * hosting CourseResultActivity and lets values from a server report, when there is one, replace
 * the locally computed score. From these it picks resultState and tells the view which dialog,
 * actions and message to show. resultState is shared state: start and receiveScholar write it, and
 * onPrimaryAction and getResultMessage read it, so the main button shares, claims a scholarship,
 * opens a mini program or closes the page depending on what was decided last. Network calls show
 * loading on the view and hide it again when they finish.
 */
package com.belvatia.activity.ui.result.course

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.data.model.SubSectionReportBean
import com.belvatia.activity.data.model.TaskType
import com.belvatia.activity.data.source.ScoreCalculator
import com.belvatia.activity.extensions.Main
import com.belvatia.activity.http.repository.ResultRepository
import com.belvatia.activity.http.repository.TaskRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.login.onestep.ShanyanLoginHelper
import com.belvatia.activity.ui.main.course.answer.CourseAnswerActivity2
import com.belvatia.activity.utils.JumpUtils
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.utils.ShareHelper
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * context may be null; most methods that need it quietly return, or skip their toast, when it is
 * null.
 */
class CourseResultPresenter(private val context: Context?, private val view: CourseResultView) : CourseResultActions {

    /**
     * When present, its fields overwrite the score, star, flags and title that start read from the
     * intent.
     */
    private var report: SubSectionReportBean.Data? = null
    /**
     * Used for the score and the modules only when there is no report.
     */
    private var contents: List<SubSectionDetailBean2.Content>? = null
    /**
     * 报告分模块展示
     */
    private var moduleList: List<SubSectionDetailBean2.ContentModule>? = null
    private var courseId = 0
    private var subsectionId = 0
    private var subject = 1
    private var className = ""
    /**
     * Stays -1 when the extra is absent and is sent as-is to analytics and the answer page.
     */
    private var courseGoodsId = -1
    private var isTrialCourse = false
    private var isTodayCourse = false
    private var isOpeningCourse = false
    private var isHomeFreeCourse = false
    private var isHomeRecommendCourse = false
    private var isAdditionExercise = false
    private var isCampCourse = false
    /**
     * 是否领取过奖学金
     */
    private var receivedScholar = false
    /**
     * 奖学金是否达到上限
     */
    private var scholarLimit = false
    private var isExam = false
    /**
     * 是否已经评价过
     */
    private var hasEvaluated = true
    /**
     * Stays -1 until start computes it.
     */
    private var score = -1
    private var star = 0
    /**
     * 默认页面状态
     */
    private var defaultMode = 0
    /**
     * 当前页面状态
     */
    private var resultState = defaultMode

    /**
     * These values are also passed to view.showResultDialog, but the daily-recommend path shows
     * the dialog with STATE_SHOW.
     */
    private val STATE_SHOW = 1
    private val STATE_SHARE = 2
    private val STATE_LOGIN = 3
    private val STATE_DAILY_RECOMMEND = 4
    private val STATE_NONE = 5

    /**
     * Casts view to CourseResultActivity directly, so the view must be that activity. Loading is
     * hidden in both the success and the failure callback.
     */
    override fun requestDailyReward() {
        view.showLoading()
        TaskRepository.instance.receiveTaskCoin(
            view as CourseResultActivity,
            TaskType.FINISH_ONE_DAY_SHOW_REPORT.id,
            null,
            {
                view.showScholarship(it.increaseScholarship, it.totalScholarship, it.scholarUntilWish, it.vipMultiple)
                view.hideLoading()
            },
            {
                view.hideLoading()
                view.toast(it.msg)
            }
        )
    }

    override fun onPrimaryAction() {
        // Dispatches on the state last set by start or receiveScholar.
        when (resultState) {
            STATE_SHARE -> {
                shareReport()
            }
            STATE_LOGIN -> {
                receiveScholar()
            }
            STATE_DAILY_RECOMMEND -> {
                val map = HashMap<String, String>(1)
                map[""] = "课程报告页面入口"
                MobclickAgent.onEvent(context, "H_E_DailyRecommend", map)
                navigateToDailyRecommend()
            }
            else -> {
                // Reached for STATE_SHOW, STATE_NONE and the initial default mode.
                view.finish()
            }
        }
    }

    override fun getExamFlag(): Int {
        return if (isExam) 1 else 0
    }

    override fun start() {
        view.let {
            // Extras are read only when the view is a CourseResultActivity with an intent;
            // otherwise every field keeps its default.
            if (it is CourseResultActivity) {
                it.intent?.let { intent ->
                    contents = intent.getParcelableArrayListExtra("modules")
                    subject = intent.getIntExtra("subject", 1)
                    className = intent.getStringExtra("className") ?: ""
                    courseId = intent.getIntExtra("courseId", 0)
                    subsectionId = intent.getIntExtra("subsectionId", 0)
                    isTrialCourse = intent.getBooleanExtra("isTrialCourse", false)
                    isTodayCourse = intent.getBooleanExtra("isTodayCourse", false)
                    isOpeningCourse = intent.getBooleanExtra("isOpeningCourse", false)
                    isHomeFreeCourse = intent.getBooleanExtra("isHomeFreeCourse", false)
                    isHomeRecommendCourse = intent.getBooleanExtra("isHomeRecommendCourse", false)
                    isAdditionExercise = intent.getBooleanExtra("isAdditionExercise", false)
                    scholarLimit = intent.getBooleanExtra("scholarLimit", false)
                    receivedScholar = intent.getBooleanExtra("receivedScholar", false)
                    // Defaults to true, so the evaluation UI counts as done unless the launcher
                    // says otherwise.
                    hasEvaluated = intent.getBooleanExtra("hasEvaluated", true)
                    isCampCourse = intent.getBooleanExtra("isCampCourse", false)
                    courseGoodsId = intent.getIntExtra("courseGoodsId", -1)
                    report = intent.getParcelableExtra("report")
                }
            }
        }

        // Local values come first and are replaced wholesale if a report exists.
        score = ScoreCalculator.getAverageScore(contents)
        star = ScoreCalculator.getScoreLevel(score)
        report?.let {
            score = it.subSectionScore
            star = it.subSectionStar
            moduleList = it.moduleList
            hasEvaluated = it.hasComment
            receivedScholar = it.hasReceived
            isExam = it.isExam
            scholarLimit = it.limitScholar
            className = it.subSectionTitle ?: ""
        }
        // Must run after the report check, because it does nothing when a report is present.
        wrapContentsAsModule()

        // These two entry points skip every scholarship dialog; the state stays STATE_NONE and
        // only the result actions are shown.
        if (isHomeFreeCourse || isAdditionExercise) {
            resultState = STATE_NONE
        }

        // With no report, wrapContentsAsModule has already set the list; with a report, a null
        // report moduleList skips all view updates and analytics.
        moduleList?.let { moduleList ->
            context ?: return
            view.setModules(moduleList)
            // Exams show the raw score and other courses show the star count.
            view.showStars(if (isExam) score else star)
            view.setHasEvaluated(hasEvaluated)
            if (resultState == STATE_NONE) {
                view.showResultActions()
            } else {
                when {
                    // For example, score 55 with star 2, or score 80 with star 0, both land here
                    // and the button only closes the page.
                    score < 60 || star == 0 -> {
                        resultState = STATE_SHOW
                        view.showResultDialog(STATE_SHOW, "完成")
                    }
                    receivedScholar || scholarLimit -> {// 已领奖学金 or 奖学金已达上限
                        if (isHomeRecommendCourse) {
                            resultState = STATE_DAILY_RECOMMEND
                            view.showResultDialog(STATE_SHOW, ConfigStore.getSubclassResultCampButtonText())
                        } else {
                            resultState = STATE_SHARE
                            // Without a report, the shared-today flag is treated as false.
                            view.showResultDialog(STATE_SHARE, "", report?.dayIsShared ?: false)
                            if (!hasSpecialContent()) view.showResultActions()
                            if (!ConfigStore.isShareCourseReportPoster()) view.showResultActions()
                        }
                    }
                    else -> {
                        resultState = STATE_LOGIN
                        view.showResultDialog(STATE_LOGIN, "领取奖学金")
                    }
                }
                // Shows the limit notice only when the limit was hit without this lesson's
                // scholarship being received.
                if (scholarLimit && !receivedScholar) {
                    view.showScholarLimit(isTodayCourse)
                }
            }
            // Computed after resultState is settled, because getResultMessage picks its text by
            // state.
            view.setResultMessage(getResultMessage())
            val map = HashMap<String, String>(1)
            map["result"] = star.toString()
            MobclickAgent.onEvent(context, "H_S_ClassResult", map)

            JSONObject().apply {
                put("nkecheng_goods_id", courseGoodsId)
                put("sub_section_title", className)
            }.also {
                SensorsAnalyticsHelper.trackEvent("view_sub_section_show_study_report_page", it)
            }
        }
    }

    /**
     * Guests are sent to the login page and the result page closes without opening the answer
     * page.
     */
    override fun openAnswerPage(item: SubSectionDetailBean2.Content) {
        if (AppLike.instance.isGuest) {
            ShanyanLoginHelper.instance.pullLoginPage()
            view.finish()
            return
        }
        // Only the chosen item is passed on, so the answer page shows just that content.
        val modules = ArrayList<SubSectionDetailBean2.Content>()
        modules.add(item)
        CourseAnswerActivity2.start(
            context,
            modules,
            subject,
            className,
            courseId,
            subsectionId,
            isTodayCourse,
            isTrialCourse,
            isOpeningCourse,
            isHomeRecommendCourse,
            isHomeFreeCourse,
            isAdditionExercise,
            true,
            isCampCourse,
            courseGoodsId
        )
        view.finish()
    }

    /**
     * A failure with code 10055 shows the already-evaluated toast and marks the page evaluated,
     * just like a success; other failures only show a toast.
     */
    override fun submitEvaluation(evaluation: Int, content: String) {
        view.showLoading()
        ResultRepository.instance.postContentLog(
            view as CourseResultActivity,
            subsectionId,
            evaluation,
            content,
            {
                context?.let { it.toast("") }
                view.showEvaluated()
                view.hideLoading()
            },
            {
                view.hideLoading()
                when (it.code) {
                    10055 -> {
                        context?.let { it.toast("您已经评价过了") }
                        view.showEvaluated()
                    }
                    else -> context?.let { it.toast("") }
                }
            }
        )
    }

    /**
     * Packs every content into one module built with 1 as its third argument, so the view gets the
     * same list shape as a report. If contents is null, the module is empty.
     */
    private fun wrapContentsAsModule() {
        if (report != null) return
        val modules = mutableListOf<SubSectionDetailBean2.ContentModule>()
        val list = mutableListOf<SubSectionDetailBean2.Content>()
        contents?.forEach {
            list.add(it)
        }
        modules.add(SubSectionDetailBean2.ContentModule("", "", 1, list))
        moduleList = modules
    }

    /**
     * 获取课程结果消息
     */
    private fun getResultMessage(): String {
        // Returns an empty message when context is null or the state is daily recommend or none.
        var msg = ""
        context ?: return msg
        if (resultState == STATE_DAILY_RECOMMEND || resultState == STATE_NONE) {
            return msg
        }
        // The scholarship limit takes precedence over the exam and star messages.
        if (scholarLimit) {
            msg = if (isTodayCourse) {
                context.getString(R.string.scholar_limit_line1, "")
            } else {
                context.getString(R.string.scholar_limit_line1, "")
            }
        } else if (isExam) {
            // The resource depends on whether the page is in share state, login state or another
            // state.
            val str = if (resultState == STATE_SHARE) {
                R.string.share_result_msg_exam_pass
            } else if (resultState == STATE_LOGIN) {
                R.string.scholar_msg_exam_pass
            } else {
                R.string.result_msg_exam
            }
            when {
                // For example, score 85 in share state formats share_result_msg_exam_pass with 85;
                // score 100 uses the perfect text; score 40 uses result_msg_exam.
                score in 60..79 -> msg = context.getString(str, score)
                score in 80..99 -> msg = context.getString(str, score)
                score >= 100 -> msg = context.getString(R.string.result_msg_exam_perfect, score)
                else -> msg = context.getString(R.string.result_msg_exam)
            }
        } else {
            val str = if (resultState == STATE_SHARE) {
                R.string.share_result_msg_normal_pass
            } else if (resultState == STATE_LOGIN) {
                R.string.scholar_msg_normal_pass
            } else {
                R.string.result_msg_normal
            }
            // Star 1 or 2 uses the state resource, star 3 uses the perfect text, and any other
            // value uses result_msg_normal.
            when (star) {
                1 -> msg = context.getString(str, star)
                2 -> msg = context.getString(str, star)
                3 -> msg = context.getString(R.string.result_msg_normal_perfect, star)
                else -> msg = context.getString(R.string.result_msg_normal)
            }
        }
        return msg
    }

    private fun navigateToDailyRecommend() {
        // The safe cast passes null when the view is not a CourseResultActivity.
        JumpUtils.jumpSpecifyWXMiniProgram(
            view as? CourseResultActivity,
            ConfigStore.getSubclassResultCampButtonId(),
            4,
            ConfigStore.ConfigItem.SUBCLASS_RESULT_CAMP_BUTTON.value,
            ConfigStore.getSubclassResultCampButtonWxExtra()
        )
    }

    private fun receiveScholar() {
        // Guests get the login page, and no request is made.
        if (AppLike.instance.isGuest) {
            view.openLoginPage()
            context?.let { it.toast("") }
            return
        }
        context ?: return
        MobclickAgent.onEvent(context, "C_E_ClickScholarship")
        // Runs on the view's Main scope so the suspending repository call can update the view
        // directly afterwards.
        view.Main.launch {
            view.showLoading()
            // Today's lessons and make-up lessons claim different task types.
            val taskType = if (isTodayCourse) TaskType.COMPLETE_ONE_CLASS.id else TaskType.MAKE_UP_CLASS_GET_COIN.id
            val resource = TaskRepository.instance.getSubSectionScholar(subsectionId, star, taskType)
            // On success the state moves to daily recommend or share, mirroring start's
            // already-received branch, so the next tap on the main button shares or opens the mini
            // program instead of claiming again.
            if (resource.isSuccess()) {
                resource.value?.let { bean ->
                    if (isHomeRecommendCourse) {
                        resultState = STATE_DAILY_RECOMMEND
                        view.setResultMessage("")
                        view.showResultDialog(STATE_SHOW, ConfigStore.getSubclassResultCampButtonText())
                    } else {
                        resultState = STATE_SHARE
                        view.setResultMessage(getResultMessage())
                        view.showResultDialog(STATE_SHARE, "", report?.dayIsShared ?: false)
                        if (!hasSpecialContent()) {
                            view.showResultActions()
                        }
                        if (!ConfigStore.isShareCourseReportPoster()) {
                            view.showResultActions()
                        }
                    }
                    (view as? BaseActivity)?.let { activity ->
                        bean.data?.let { data ->
                            ScholarshipDialogHelper.showScholarship(activity, data.increaseScholarship, data.totalScholarship, data.vipMultiple, data.scholarUntilWish)
                        }
                    }
                }
            }
            // Checked separately from success, so a failed claim leaves the state as STATE_LOGIN
            // and only shows a toast.
            resource.exception?.let {
                view.toast(it.msg)
            }
            // Loading is hidden after the call whether or not it succeeded.
            view.hideLoading()
        }
    }

    /**
     * Returns true only for the guest path; onPrimaryAction ignores the result. The click is
     * tracked before the guest check, so guests are counted too.
     */
    private fun shareReport(): Boolean {
        JSONObject().apply {
            put("nkecheng_goods_id", courseGoodsId)
            put("sub_section_title", className)
        }.also {
            SensorsAnalyticsHelper.trackEvent("click_show_study_report_button", it)
        }

        if (AppLike.instance.isGuest) {
            view.openLoginPage()
            context?.let { it.toast("") }
            return true
        }
        // Nothing is shared without a report. context is cast to CourseResultActivity, so it must
        // be that activity.
        report?.let {
            ShareHelper.share(
                context as CourseResultActivity,
                it.shareTitle ?: "",
                "",
                it.shareUrl ?: "",
                "",
                SHARE_MEDIA.WEIXIN_CIRCLE,
                object : UMShareListener {
                    override fun onResult(p0: SHARE_MEDIA?) {
                    }

                    override fun onCancel(p0: SHARE_MEDIA?) {
                    }

                    override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    }

                    // Only the start callback reacts, by showing the share loading indicator.
                    override fun onStart(p0: SHARE_MEDIA?) {
                        view.showShareLoading()
                    }

                })
        }
        return false
    }

    /**
     * 报告中是否有类型为 8 的内容且本节已达标
     */
    private fun hasSpecialContent(): Boolean {
        // Returns on the first match. For example, a type 8 content with score 70 gives true; with
        // score 50 and star 0 it gives false.
        report?.moduleList?.forEach { module ->
            module.contents?.forEach {
                if (it.type == 8 && (score >= 60 || star > 0)) return true
            }
        }
        return false
    }

}
