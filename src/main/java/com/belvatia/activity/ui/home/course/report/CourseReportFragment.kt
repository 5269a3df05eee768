/*
 * Shows the report for one class as a full-screen fragment that slides in from the bottom, and
 * acts as the View half of CourseReportContract. newInstance packs the class data into the
 * arguments. onViewCreated creates and starts a CourseReportPresenter, and onFirstAppear tells it
 * the screen is showing so it can push results back through the View methods. Closing hands
 * RESULT_CANCELED to the caller, while goCorrect hands back RESULT_OK with the presenter's bundle;
 * both then pop the fragment. The evaluation dialog is kept in a field so onEvaluated can dismiss
 * it after a submit.
 */
package com.belvatia.activity.ui.home.course.report

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvatia.activity.R
import com.belvatia.activity.data.model.SubclassContentBean
import com.belvatia.activity.data.source.ClassScoreCalculator
import com.belvatia.activity.ui.anim.BottomPopAnimator
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.widget.FlexibleGridView
import com.belvatia.activity.widget.dialog.CourseEvaluateDialog
import kotlinx.android.synthetic.main.fragment_course_report.*
import kotlinx.android.synthetic.main.layout_course_report_score_info_item.view.*
import me.yokeyword.fragmentation.anim.FragmentAnimator

class CourseReportFragment : BaseFragment(), CourseReportContract.View {

    /**
     * Stays null until onViewCreated, so every presenter?. call made before then is skipped.
     */
    private var presenter: CourseReportContract.Presenter? = null

    companion object {

        /**
         * The list goes in through putParcelableArrayList, so SubclassContentBean must be
         * Parcelable. The string keys are the only link to whoever reads these arguments.
         */
        fun newInstance(
            courseId: Int,
            classId: Int,
            isToday: Boolean,
            className: String,
            date: String,
            isMachine: Boolean,
            hasEvaluated: Boolean,
            list: ArrayList<SubclassContentBean>
        ): CourseReportFragment {
            val fragment = CourseReportFragment()
            val args = Bundle()
            args.putInt("courseId", courseId)
            args.putInt("classId", classId)
            args.putBoolean("isToday", isToday)
            args.putString("className", className)
            args.putString("date", date)
            args.putBoolean("isMachine", isMachine)
            args.putBoolean("hasEvaluated", hasEvaluated)
            args.putParcelableArrayList("list", list)
            fragment.arguments = args
            return fragment
        }

    }

    override fun provideLayout(): Int {
        return R.layout.fragment_course_report
    }

    override fun enableToolbar(): Boolean {
        return false
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with cancelFullScreen in onDestroyView, so the full-screen mode lasts only as
        // long as the view.
        fullScreen()
        // Setting a cancelled result with an empty bundle before pop means the caller always
        // receives a result, even when the user simply closes the screen.
        iv_close.setOnClickListener { _ ->
            setFragmentResult(Activity.RESULT_CANCELED, Bundle())
            pop()
        }

        // A new presenter is built each time the view is created, and it receives this fragment as
        // its View.
        presenter = CourseReportPresenter(context, this)
        presenter?.run {
            start()
        }
    }

    override fun onFirstAppear() {
        // This runs separately from start(), so the presenter gets one call at view creation and
        // another when the fragment first appears.
        presenter?.inflated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cancelFullScreen()
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return BottomPopAnimator()
    }

    /**
     * Back is routed through the close button so it follows the same cancel path, and returning
     * true consumes the event.
     */
    override fun onBackPressedSupport(): Boolean {
        iv_close.performClick()
        return true
    }

    override fun setStar(star: Int) {
        // The update runs 200 ms later. Both the post and the update use ?., so nothing happens if
        // rl_result is null at either moment.
        rl_result?.postDelayed({
            rl_result?.setStar(star)
        }, 200)
    }

    override fun setScore(score: Int) {
        rl_result?.postDelayed({
            rl_result?.setScore(score)
        }, 200)
    }

    /**
     * An empty list hides the grid completely. Otherwise the grid gets a single column and one row
     * per item.
     */
    override fun setScoreInfo(list: List<SubclassContentBean>) {
        if (list.isEmpty()) {
            fgv_score_info.visibility = View.GONE
        } else {
            fgv_score_info.setColumnCount(1)
            fgv_score_info.setStyle(0)
            fgv_score_info.setAdapter(object : FlexibleGridView.FlexibleGridViewAdapter {
                private var count = 0

                override fun setCount(count: Int) {
                    this.count = count
                }

                override fun getCount(): Int {
                    return list.size
                }

                override fun getView(viewGroup: ViewGroup): android.view.View {
                    return LayoutInflater.from(context)
                        .inflate(R.layout.layout_course_report_score_info_item, null)
                }

                override fun bindView(view: android.view.View, position: Int) {
                    val item = list[position]
                    view.tv_topic_type.text = item.typeString
                    // The type picks the count label, the result label and the action text. Type 2
                    // shows arithmeticTime in seconds, type 5 shows the average score instead of a
                    // correct count, and type 7 hides the stars. Any other type leaves these texts
                    // as inflated.
                    when (item.type) {
                        1 -> {
                            view.tv_topic_count.text = "共" + item.count + "个字"
                            view.tv_topic_right_count.text = "，答对" + item.correctNum + "字"
                            view.tv_action.text = "纠正错字"
                        }

                        2 -> {
                            view.tv_topic_count.text = "限时" + item.arithmeticTime + "秒"
                            view.tv_topic_right_count.text = "，答对" + item.correctNum + "题"
                            view.tv_action.text = "再来一次"
                        }

                        3 -> {
                            view.tv_topic_count.text = "共" + item.count + "个词"
                            view.tv_topic_right_count.text = "，答对" + item.correctNum + "词"
                            view.tv_action.text = "纠正错词"
                        }

                        4, 6 -> {
                            view.tv_topic_count.text = "共" + item.count + "道题"
                            view.tv_topic_right_count.text = "，答对" + item.correctNum + "道"
                            view.tv_action.text = "纠正错题"
                        }

                        5 -> {
                            view.tv_topic_count.text = "共" + item.count + "道题"
                            view.tv_topic_right_count.text = "，平均成绩" + item.score + "分"
                            view.tv_action.text = "纠正错题"
                        }

                        7 -> {
                            view.star.visibility = View.GONE
                            view.tv_topic_count.text = "共" + item.count + "道题"
                            view.tv_topic_right_count.text = "，答对" + item.correctNum + "道"
                            view.tv_action.text = "查看结果"
                        }
                    }

                    // a correctNum of -1 means the item has no answer record
                    val hasLog = item.correctNum != -1
                    view.tv_topic_right_count.visibility =
                        if (hasLog) android.view.View.VISIBLE else android.view.View.GONE
                    // For items with a log other than type 7, a type 2 row hides its action when
                    // the score maps to 3 stars, and every other type shows it only if question is
                    // non-empty. Without a log the action is always hidden. For type 7 with a log,
                    // it keeps its inflated visibility.
                    if (hasLog && item.type != 7) {
                        if (item.type == 2) {
                            view.tv_action.visibility =
                                if (ClassScoreCalculator.calculateStar(item.score) == 3) android.view.View.GONE else android.view.View.VISIBLE
                        } else {
                            view.tv_action.visibility =
                                if (!TextUtils.isEmpty(item.question)) android.view.View.VISIBLE else android.view.View.GONE
                        }
                    } else if (!hasLog) {
                        view.tv_action.visibility = android.view.View.GONE
                    }

                    // Stars come from item.score for every type, including rows whose label shows
                    // a correct count.
                    view.star.lightStars(ClassScoreCalculator.calculateStar(item.score))

                    // The position and item are captured per row, so the presenter knows which
                    // entry was tapped.
                    view.tv_action.setOnClickListener { _ ->
                        presenter?.onClickCorrect(position, item)
                    }
                }

            })
        }
    }

    override fun showVideo() {
        rl_video.visibility = android.view.View.VISIBLE
    }

    override fun hideVideo() {
        rl_video.visibility = android.view.View.GONE
    }

    /**
     * Only the most recently opened dialog is kept here, because each tap on the unevaluated
     * button creates a new one.
     */
    private var evaluateDialog: CourseEvaluateDialog? = null

    override fun setupEvaluationBtn(hasEvaluated: Boolean) {
        // If context is null, nothing is changed and the button keeps whatever text and listener
        // it already had.
        val receiver = context
        if (receiver != null) {
            if (hasEvaluated) {
                tv_feedback.text = "已评价"
                tv_feedback.setBackgroundResource(R.drawable.bg_gray_card)
            } else {
                tv_feedback.text = "课程评价"
                tv_feedback.setBackgroundResource(R.drawable.bg_common_card)
            }
            // hasEvaluated is captured when the listener is set. onEvaluated re-runs this method
            // with true, which replaces the listener so that later taps only show the toast.
            tv_feedback.setOnClickListener {
                if (hasEvaluated) {
                    toast("您已经评价过了")
                } else {
                    // The host context must be an AppCompatActivity, or this cast throws.
                    evaluateDialog = CourseEvaluateDialog(receiver as AppCompatActivity)
                    evaluateDialog?.setListener(object : CourseEvaluateDialog.EvaluateSubmitListener {
                        override fun onEvaluated(star: Int, content: String) {
                            presenter?.submitEvaluation(star, content)
                        }
                    })
                    evaluateDialog?.showFromActivity()
                }
            }
        }
    }

    override fun setDirectShare(clickListener: android.view.View.OnClickListener) {
        // Unlike setStar and setScore, this accesses rl_result directly without ?., so it expects
        // the view to exist.
        rl_result.share(clickListener)
    }

    override fun setShareAfterScholarship(
        star: Int,
        showScore: Boolean,
        coinClickListener: android.view.View.OnClickListener,
        shareClickListener: android.view.View.OnClickListener
    ) {
        // The negation of showScore is what gets passed on.
        rl_result.gainGoldAndShare(star, !showScore, coinClickListener, shareClickListener)
    }

    override fun goCorrect(data: Bundle) {
        // The caller tells this apart from a close by RESULT_OK, and reads the presenter-built
        // bundle to know what to correct.
        setFragmentResult(Activity.RESULT_OK, data)
        pop()
    }

    override fun onEvaluated() {
        // The button is switched to the evaluated state before the dialog closes. evaluateDialog
        // may be null if no dialog was opened.
        setupEvaluationBtn(true)
        evaluateDialog?.dismiss()
    }
}
