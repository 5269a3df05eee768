/*
 * Hosts the course result page. It creates CourseResultPresenter in initPresenter and starts it,
 * and the presenter then fills the page through the CourseResultView callbacks. Three flags make
 * up the share-report flow: hasRedPacket is set by showResultDialog, pageReady by
 * showShareLoading, and reportReady by showScholarship. onResume runs shareReport only when all
 * three are set, and it clears them first. The companion builds launch Intents carrying either a
 * module list or a report object.
 */
package com.belvatia.activity.ui.result.course

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.data.model.SubSectionDetailBean2
import com.belvatia.activity.data.model.SubSectionReportBean
import com.belvatia.activity.ui.result.BaseResultActivity
import com.belvatia.activity.ui.result.callback.ContentClickListener
import com.belvatia.activity.utils.ScholarshipDialogHelper
import com.belvatia.activity.widget.CommonShapeButton
import com.belvatia.activity.widget.XXBButton
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.widget.dialog.CourseEvaluateDialog

class CourseResultActivity : BaseResultActivity(), CourseResultView {

    /**
     * Null until initPresenter, so each presenter?. call before then does nothing.
     */
    private var presenter: CourseResultActions? = null
    private var evaluateDialog: CourseEvaluateDialog? = null
    private var hasRedPacket: Boolean = false
    /**
     * pageReady is set in showShareLoading and cleared with the other flags in onResume.
     */
    private var pageReady: Boolean = false
    private var reportReady: Boolean = false
    /**
     * These three values are stored by showScholarship and read only by shareReport.
     */
    private var currentProgress = ""
    private var totalProgress = ""
    private var progressType = 1

    /**
     * Falls back to 0 while there is no presenter.
     */
    override fun getResultType() = presenter?.getExamFlag() ?: 0

    override fun onCloseClick() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun initPresenter() {
        presenter = CourseResultPresenter(this, this)
        presenter?.start()
    }

    override fun setModules(list: List<SubSectionDetailBean2.ContentModule>) {
        val adapter = CourseResultAdapter2(list, object : ContentClickListener {
            override fun onContentClick(content: SubSectionDetailBean2.Content?) {
                // Null content returns without opening the answer page.
                content?.also { presenter?.openAnswerPage(it) }?: return
            }

        })
        // Each call installs a new adapter built from the given modules and makes the list
        // visible.
        findViewById<RecyclerView>(R.id.resultRv).layoutManager= LinearLayoutManager(this@CourseResultActivity)
        findViewById<RecyclerView>(R.id.resultRv).adapter = adapter
        findViewById<RecyclerView>(R.id.resultRv).visibility= View.VISIBLE
    }

    override fun showEvaluated() {
        setHasEvaluated(true)
        evaluateDialog?.dismiss()
    }

    /**
     * true hides the feedback button. false shows it and wires a click that opens an evaluation
     * dialog, whose submission goes to presenter.submitEvaluation. showEvaluated later hides the
     * button and dismisses that dialog.
     */
    override fun setHasEvaluated(evaluated: Boolean){
        if(evaluated)
            findViewById<CommonShapeButton>(R.id.feedback).visibility = View.GONE
        else {
            findViewById<CommonShapeButton>(R.id.feedback).visibility = View.VISIBLE
            findViewById<CommonShapeButton>(R.id.feedback).setOnClickListener {
                if (evaluated) {
                    toast("您已经评价过了")
                } else {
                    // Each click builds a new dialog and replaces the field, so showEvaluated
                    // dismisses only the latest one.
                    evaluateDialog = CourseEvaluateDialog(this).apply {
                        setListener(object : CourseEvaluateDialog.EvaluateSubmitListener {
                            override fun onEvaluated(level: Int, content: String) {
                                presenter?.submitEvaluation(level, content)
                            }
                        })
                    }
                    evaluateDialog?.showFromActivity()
                }
            }
        }
    }

    override fun showScholarLimit(enabled: Boolean) {
        // enabled picks the tips string; otherwise the alert string is shown.
        val message = getString(if (enabled) R.string.danger_course_report_tips else R.string.danger_course_report_alert)
        // A one-button dialog: the left button is hidden and the right one only closes it.
        val dialog = AppDialog(this).apply {
            setMessage(message)
            setRightButton("我知道了", null) // right button text
            setLeftHidden(true)
        }
        dialog.show()
    }

    /**
     * Marks the page ready and, if a red packet is still unclaimed, asks the presenter for the
     * daily reward.
     */
    override fun showShareLoading() {
        pageReady = true
        if (hasRedPacket) {
            presenter?.requestDailyReward()
        }
    }

    /**
     * Hides the whole share row.
     */
    override fun showResultActions(){
        findViewById<LinearLayout>(R.id.shareLl).visibility=View.GONE
    }

    companion object {
        /**
         * 请仔细区分参数的含义
         * @param courseId          课程Id
         * @param subsectionId      小节Id
         * @param subject           科目标识
         * @param isTodayCourse     是否今日课程
         * @param className         班级名称
         * @param hasEvaluated     是否评价过
         * @param receivedScholar   是否领取过奖学金
         * @param scholarLimit      是否达到领取奖学金上线
         */
        fun startWithModules(
            context: Context?,
            courseId: Int,
            subsectionId: Int,
            subject: Int,
            isTodayCourse: Boolean,
            className: String,
            hasEvaluated: Boolean,
            receivedScholar: Boolean = false,
            scholarLimit: Boolean = false,
            isTrialCourse: Boolean = false,
            isHomeRecommendCourse: Boolean = false,
            isHomeFreeCourse: Boolean = false,
            isOpeningCourse: Boolean = false,
            isAdditionExercise: Boolean = false,
            isCampCourse: Boolean = false,
            courseGoodsId: Int = -1,
            modules: ArrayList<SubSectionDetailBean2.Content>
        ) {
            // A null context returns without starting anything.
            if(context == null){
                return
            }

            // Unlike startWithReport, this variant also passes hasEvaluated, receivedScholar and
            // scholarLimit.
            val intent = Intent(context, CourseResultActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("subsectionId", subsectionId)
            intent.putExtra("className", className)
            intent.putExtra("subject", subject)
            intent.putExtra("isTodayCourse", isTodayCourse)
            intent.putExtra("isTrialCourse", isTrialCourse)
            intent.putExtra("isHomeRecommendCourse", isHomeRecommendCourse)
            intent.putExtra("isHomeFreeCourse", isHomeFreeCourse)
            intent.putExtra("isAdditionExercise", isAdditionExercise)
            intent.putExtra("isOpeningCourse", isOpeningCourse)
            intent.putExtra("hasEvaluated", hasEvaluated)
            intent.putExtra("receivedScholar", receivedScholar)
            intent.putExtra("scholarLimit", scholarLimit)
            intent.putExtra("courseGoodsId",courseGoodsId)
            intent.putExtra("isCampCourse", isCampCourse)
            // The modules list goes in as a parcelable list under "modules", in place of the
            // "report" extra used by startWithReport.
            intent.putParcelableArrayListExtra("modules",modules)
            context.startActivity(intent)
        }

        /**
         * 请仔细区分参数的含义
         * @param courseId      课程Id
         * @param subsectionId  小节Id
         * @param className     班级名称
         * @param subject       科目
         * @param isTodayCourse 是否今日课程
         * @param isTrialCourse 试听课 true
         * @param isHomeFreeCourse 免费课
         * @param report        报告对象
         */
        fun startWithReport(
            context: Context?,
            courseId: Int,
            subsectionId: Int,
            className: String,
            subject: Int,
            isTrialCourse: Boolean,
            isTodayCourse: Boolean,
            isHomeRecommendCourse: Boolean = false,
            isHomeFreeCourse: Boolean = false,
            isOpeningCourse:Boolean = false,
            isAdditionExercise: Boolean = false,
            isCampCourse: Boolean = false,
            courseGoodsId: Int = -1,
            report: SubSectionReportBean.Data
        ) {
            if(context == null){
                return
            }

            // Carries the same course flags as startWithModules, but no evaluation or scholarship
            // flags.
            val intent = Intent(context, CourseResultActivity::class.java)
            intent.putExtra("courseId", courseId)
            intent.putExtra("subsectionId", subsectionId)
            intent.putExtra("className", className)
            intent.putExtra("subject", subject)
            intent.putExtra("isTrialCourse", isTrialCourse)
            intent.putExtra("isTodayCourse", isTodayCourse)
            intent.putExtra("isHomeRecommendCourse", isHomeRecommendCourse)
            intent.putExtra("isHomeFreeCourse", isHomeFreeCourse)
            intent.putExtra("isAdditionExercise", isAdditionExercise)
            intent.putExtra("isOpeningCourse", isOpeningCourse)
            intent.putExtra("courseGoodsId",courseGoodsId)
            intent.putExtra("isCampCourse", isCampCourse)
            intent.putExtra("report", report)
            context.startActivity(intent)
        }
    }

    /**
     * Shows the scholarship dialog with the progress saved by showScholarship, then marks sharing
     * as done and hides the red-packet number and icon.
     */
    private fun shareReport() {
        ScholarshipDialogHelper.showScholarship(
            this,
            currentProgress,
            totalProgress,
            progressType
        )
        findViewById<TextView>(R.id.result_sun_tv).text = "晒报告完成"
        findViewById<TextView>(R.id.result_red_num).visibility = View.GONE
        findViewById<ImageView>(R.id.result_red_page_icon).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "精品课结果页"
    }

    override fun onResume() {
        super.onResume()
        // The flags are cleared before shareReport, so the dialog appears once per set of three
        // signals and not on every resume.
        if (hasRedPacket && pageReady && reportReady) {
            hasRedPacket = false
            pageReady = false
            reportReady = false
            shareReport()
        }
        //神策---[完成课程页面]浏览数
        SensorsAnalyticsHelper.trackEvent("a_page_subsection_report")
    }

    override fun setResultMessage(shareTitle: String) {
        findViewById<TextView>(R.id.shareTv).text = shareTitle
    }

    /**
     * The share button and the sun_rl area both route to onPrimaryAction.
     */
    override fun createContentView(parent: ViewGroup): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_course_result_component, parent, false)
        view.findViewById<XXBButton>(R.id.share).setOnClickListener { presenter?.onPrimaryAction() }
        view.findViewById<RelativeLayout>(R.id.sun_rl).setOnClickListener { presenter?.onPrimaryAction() }
        return view
    }

    override fun showResultDialog(type: Int, text: String, received: Boolean) {
        // Type 2 shows the sun_rl area in place of the share button; its red-packet indicators
        // appear only when the packet was not yet received.
        if (type == 2) {
            findViewById<RelativeLayout>(R.id.sun_rl).visibility = View.VISIBLE
            findViewById<XXBButton>(R.id.share).visibility = View.GONE
            if (!received) {
                // onResume and showShareLoading both check this flag.
                hasRedPacket = true
                findViewById<ImageView>(R.id.result_red_page_icon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.result_red_num).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.result_red_num).visibility = View.GONE
                findViewById<ImageView>(R.id.result_red_page_icon).visibility = View.GONE
            }
        } else {
            // Any other type shows the share button with the given text and assigns the type value
            // to its color property.
            findViewById<RelativeLayout>(R.id.sun_rl).visibility = View.GONE
            findViewById<XXBButton>(R.id.share).let {
                it.visibility = View.VISIBLE
                it.text = text
                it.color = type
            }

        }
    }

    /**
     * Only records the data and sets reportReady; the dialog waits until onResume finds all three
     * flags set.
     */
    override fun showScholarship(current: String, total: String, extra: String?, type: Int) {
        reportReady = true
        currentProgress = current
        totalProgress = total
        progressType = type
    }
}
