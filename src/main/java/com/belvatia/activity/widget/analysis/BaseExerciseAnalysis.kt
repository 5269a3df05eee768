/*
 * Builds the answer-analysis panel for one exercise question by inflating a shared container
 * layout and inserting a subclass-supplied inner view into it. The constructor's init block
 * creates the container holder, which in turn calls onCreateInnerHolder, and then binds the result
 * label, the analysis rich text, the correct-rate text and the feedback row before handing the
 * inner holder to onBindInnerHolder. AnalysisContainerHolder looks up the container's views and
 * handles the feedback button, which opens a list dialog and either submits the chosen reason
 * through ApiService or opens ShellActivity.feedback.
 */
package com.belvatia.activity.widget.analysis

import android.content.Context
import androidx.core.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.http.ApiService
import com.belvatia.activity.http.XXBRetrofit
import com.belvatia.activity.ui.ShellActivity
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.applyUISchedulers
import com.belvatia.activity.utils.filterResponse
import com.belvatia.activity.utils.toast
import com.belvatia.activity.widget.CompletionView
import com.belvatia.activity.widget.dialog.AppListDialog
import com.belvatia.activity.widget.richtext.RichTextView

abstract class BaseExerciseAnalysis<H : BaseAnalysisHolder>(
        parent: ViewGroup,
        protected var answerStatus: Int,
        protected var data: QuestionData?,
        protected var userAnswer: String? = null,
        protected var completions: List<CompletionView.CompletionBean>? = null,
        protected var audioClickListener: View.OnClickListener?,
        protected var autoStart: Boolean? = false
) : IExerciseAnalysis {

    /**
     * Assigned during init by onCreateAnalysisLayout. The declaration sits above the init block,
     * so its null initializer runs first and does not wipe out that assignment.
     */
    private var innerHolder: H? = null

    /**
     * Declared before the init block so that it already holds the parent's context when inflation
     * and binding use it.
     */
    protected var context: Context = parent.context

    private var isShowFeedsBtn: Boolean = true
    open fun setShowFeedsBtn(showFeedsBtn: Boolean) {
        isShowFeedsBtn = showFeedsBtn
    }

    /**
     * The base version returns true whatever the setter stored. A subclass overrides it to hide
     * the feedback container, and it is read once while init binds the layout.
     */
    open fun isShowFeedsBtn(): Boolean {
        return true
    }

    private var isShowResultTitle: Boolean = true
    open fun setShowResultTitle(showResultTitle: Boolean) {
        isShowResultTitle = showResultTitle
    }

    /**
     * Read only in onBindAnalysisLayout. Returning false hides the result label until
     * showResultTitle is called.
     */
    open fun isShowResultTitle(): Boolean {
        return true
    }

    private var analysisHolder: AnalysisContainerHolder? = null
        set(value) {
            field = value
        }

    /**
     * Both abstract hooks are called from here, before a subclass's own property initializers run.
     * Implementations should rely only on the constructor values passed to this base class.
     */
    init {
        analysisHolder = onCreateAnalysisLayout(parent)
        onBindAnalysisLayout()
    }

    abstract fun onCreateInnerHolder(parent: ViewGroup): H

    abstract fun onBindInnerHolder(viewHolder: H)

    final override fun onCreateAnalysisLayout(parent: ViewGroup): AnalysisContainerHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_analysis_container, parent, false)
        return AnalysisContainerHolder(view, context, data).apply {
            // The `!!` throws if the inflated layout has no ll_parent view. The inner holder's
            // view is added at index 1, after whatever child sits at index 0.
            innerHolder = onCreateInnerHolder(this.parent!!)
            this.parent?.addView(innerHolder!!.itemView, 1)
        }
    }

    final override fun onBindAnalysisLayout() {
        if (isShowResultTitle()) {
            bindAnswerStatus()
        } else {
            analysisHolder?.result?.visibility = View.GONE
        }
        // When there is no analysis text, only the title is hidden. The rich text view keeps
        // whatever it already showed.
        if (TextUtils.isEmpty(data?.fields?.analysis)) {
            analysisHolder?.analysisTitle?.visibility = View.GONE
        } else {
            analysisHolder?.analysisTitle?.visibility = View.VISIBLE
            analysisHolder?.analysis?.setTextSize(18f)
            // The second argument turns on the audio control only when audioAnalysis is a
            // non-empty string. A null autoStart counts as false.
            analysisHolder?.analysis?.setText(
                    data?.fields?.analysis,
                    (data?.fields?.question?.audioAnalysis?.length ?: 0) > 0,
                    autoStart ?: false
            )
            analysisHolder?.analysis?.setAudioClickListener(audioClickListener)
        }
        // If data or question is null, the comparison is null == 0, which is false. The else
        // branch then runs with both counts at 0 and shows 100.
        if (data?.fields?.question?.correct == 0) {
            //对率为0，不显示
            analysisHolder?.wrongRate?.visibility = View.INVISIBLE
        } else {
            // Example: correct 3 and incorrect 1 gives 3 / 4 * 100 = 75. The rate starts at 100 so
            // that a zero total avoids division by zero.
            var rate = 100f
            val correct = data?.fields?.question?.correct ?: 0
            val incorrect = data?.fields?.question?.incorrect ?: 0
            if (incorrect + correct != 0) {
                rate = correct * 1f / (incorrect + correct) * 100
            }
            // The text shown is the correct percentage, formatted through the course_right_rate
            // string resource.
            analysisHolder?.wrongRate?.text = context.getString(R.string.course_right_rate, rate)
        }
        analysisHolder?.feedsContainer?.visibility = if (isShowFeedsBtn()) View.VISIBLE else View.GONE
        // Runs last, so the inner view is bound only after the container views are set.
        onBindInnerHolder(innerHolder!!)
    }

    override fun performAudioClick() {
        analysisHolder?.analysis?.clickAudio()
    }

    override fun startAudioAnim() {
        analysisHolder?.analysis?.startAudioAnimation()
    }

    override fun stopAudioAnim() {
        analysisHolder?.analysis?.stopAudioAnimation()
    }

    /**
     * Status 1 uses green; 0 and every other value use red with separate texts. The label is made
     * visible afterwards, which undoes an earlier GONE from onBindAnalysisLayout.
     */
    private fun bindAnswerStatus() {
        when (answerStatus) {
            0 -> {
                analysisHolder?.result?.text = "回答错误"
                analysisHolder?.result?.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
            1 -> {
                analysisHolder?.result?.text = "回答正确"
                analysisHolder?.result?.setTextColor(ContextCompat.getColor(context, R.color.green))
            }
            else -> {
                analysisHolder?.result?.text = "未作答"
                analysisHolder?.result?.setTextColor(ContextCompat.getColor(context, R.color.red))
            }
        }
        analysisHolder?.result?.visibility = View.VISIBLE
    }

    override fun getAnalysisLayout(): View? {
        return if (analysisHolder == null) null else analysisHolder?.itemView
    }

    override fun hideWrongRate() {
        analysisHolder?.wrongRate?.visibility = View.INVISIBLE
    }

    /**
     * Lets a caller update the status after construction, and shows the label even when
     * isShowResultTitle returned false.
     */
    fun showResultTitle(answerStatus: Int) {
        this.answerStatus = answerStatus
        bindAnswerStatus()
    }

    /**
     * Every view field stays null when its id is missing from the inflated layout, so callers
     * reach them with safe calls.
     */
    class AnalysisContainerHolder(itemView: View, val context: Context, val data: QuestionData?) : BaseAnalysisHolder(itemView), View.OnClickListener {
        var parent: LinearLayout? = null
        var result: TextView? = null
        var analysisTitle: TextView? = null
        var analysis: RichTextView? = null
        var feedsContainer: LinearLayout? = null
        var wrongRate: TextView? = null
        var feedBack: TextView? = null

        init {
            if (itemView.findViewById<LinearLayout>(R.id.ll_parent) != null) {
                parent = itemView.findViewById(R.id.ll_parent)
            }
            if (itemView.findViewById<TextView>(R.id.tv_result) != null) {
                result = itemView.findViewById(R.id.tv_result)
            }
            if (itemView.findViewById<TextView>(R.id.tv_analysis_title) != null) {
                analysisTitle = itemView.findViewById(R.id.tv_analysis_title)
            }
            if (itemView.findViewById<RichTextView>(R.id.rtv_analysis) != null) {
                analysis = itemView.findViewById(R.id.rtv_analysis)
            }
            if (itemView.findViewById<LinearLayout>(R.id.ll_feeds_container) != null) {
                feedsContainer = itemView.findViewById(R.id.ll_feeds_container)
            }

            if (itemView.findViewById<TextView>(R.id.tv_wrong_rate) != null) {
                wrongRate = itemView.findViewById(R.id.tv_wrong_rate)
            }
            // The click listener is registered only when the feedback view exists.
            if (itemView.findViewById<TextView>(R.id.tv_feed_back) != null) {
                feedBack = itemView.findViewById(R.id.tv_feed_back)
                feedBack?.setOnClickListener(this)
            }
        }

        override fun onClick(v: View) {
            // Without question data no dialog opens, because there would be no question id to
            // report.
            if (data == null) {
                return
            }

            when (v.id) {
                R.id.tv_feed_back -> {
                    onClickFeedBack()
                }
            }
        }

        private fun onClickFeedBack() {
            // The last entry is handled specially in onItemSelected. Each other entry's text is
            // sent as the feedback reason as it stands.
            val array = arrayOf("题目有误，没法做", "垃圾题", "答案不对，明明就做对了", "解析不完善，完全搞不懂", "不符合学习进度，还没学", "其他")
            AppListDialog(context).setItems(null, array).setTitle("题目反馈").setListener(object : AppListDialog.AppListDialogListener {
                override fun onItemSelected(dialog: AppListDialog, item: String) {
                    // The last item opens ShellActivity.feedback only when the context is a
                    // BaseActivity, and does nothing otherwise. The dialog is dismissed in both
                    // cases.
                    if (item == "其他") {
                        (context as? BaseActivity)?.let {
                            ShellActivity.feedback(it, data?.fields?.question?.qid ?: 0)
                        }
                    } else {
                        postFeedBack(data?.fields?.question?.qid ?: 0, item, "反馈提交成功，我们将尽快处理")
                    }
                    dialog.dismiss()
                }
            }).show()
        }

        private fun postFeedBack(questionId: Int, feedBackString: String, toastString: String) {
            // An id of 0 means the question id was missing. The success toast is shown without any
            // request being sent.
            if (questionId == 0) {
                context.toast(toastString)
            } else {
                // The request passes through filterResponse and applyUISchedulers before
                // subscribing, so the toasts appear from the subscribe callbacks. Success shows
                // the passed message, and any error shows the failure message.
                XXBRetrofit.getInstance().create(ApiService::class.java)
                        ?.postFeedBack(questionId, feedBackString)
                        ?.filterResponse()
                        ?.applyUISchedulers()
                        ?.subscribe(
                                {
                                    context.toast(toastString)
                                }, {
                            context.toast("反馈失败，请联系我们解决")
                        })
            }
        }
    }
}
