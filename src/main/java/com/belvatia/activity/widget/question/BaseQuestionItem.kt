/*
 * Builds one answer-analysis card for a question. It inflates a shared solution layout, puts a
 * subclass's own view into that layout's container, and fills in the result label, spoken
 * analysis, accuracy rate and extra area. Construction does all of this at once: the holder
 * initializer calls createHolder, which calls createViewHolder, and then init calls refresh, which
 * ends in bindViewHolder. Since these calls come from the base constructor, subclass property
 * initializers have not yet run when the overridden methods are first called.
 */
package com.belvatia.activity.widget.question

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.feedback.question.QuestionFeedbackActivity
import com.belvatia.activity.widget.CompletionView
import com.belvatia.activity.widget.richtext.RichTextView

abstract class BaseQuestionItem<H : ItemViewHolder>(
    parent: ViewGroup,
    answerStatus: Int,
    protected val question: NewQuestionListBean.Question?,
    private val userAnswer: String?,
    protected val completions: List<CompletionView.CompletionBean>?,
    audioClickListener: View.OnClickListener?,
    private val autoStart: Boolean?
) : QuestionItem {

    /**
     * updateResultText reads 0 as wrong, 1 as correct and any other value as not answered.
     */
    protected var answerStatus: Int = answerStatus
        private set
    protected val context: Context = parent.context
    /**
     * Must stay declared above holder. Initializers run top to bottom, so this null is set first
     * and createHolder then overwrites it. If it were placed below holder, the null would erase
     * the subclass holder and the !! in refresh would throw.
     */
    private var viewHolder: H? = null
    protected var audioClickListener: View.OnClickListener? = audioClickListener
        protected set
    protected val userAnswer2: String?
        get() = userAnswer
    private var holder: AnalysisViewHolder? = createHolder(parent)

    override fun getView(): View? {
        return holder?.itemView
    }

    override fun startPlayback() {
        holder?.parsingView?.startAudioAnimation()
    }

    override fun reset() {
        holder?.parsingView?.stopAudioAnimation()
    }

    override fun release() {
        holder?.parsingView?.release()
    }

    init {
        refresh()
    }

    /**
     * Status 0 shows the wrong-answer text in the error colour, and 1 shows the correct-answer
     * text in the correct colour. Anything else, e.g. -1, shows the not-answered text, also in the
     * error colour. In every case the label ends up visible.
     */
    private fun updateResultText() {
        when(answerStatus) {
            0 -> {
                holder?.resultLabel?.text = "回答错误"
                holder?.resultLabel?.setTextColor(ContextCompat.getColor(context, R.color.answer_result_error_color))
            }
            1 -> {
                holder?.resultLabel?.text = "回答正确"
                holder?.resultLabel?.setTextColor(ContextCompat.getColor(context, R.color.answer_result_correct_color))
            }
            else -> {
                holder?.resultLabel?.text = "未作答"
                holder?.resultLabel?.setTextColor(ContextCompat.getColor(context, R.color.answer_result_error_color))
            }
        }
        holder?.resultLabel?.visibility = View.VISIBLE
    }

    abstract fun bindViewHolder(viewHolder: H)

    abstract fun createViewHolder(parent: ViewGroup): H

    open fun isShowExtra(): Boolean {
        return true
    }

    open fun isShowAnalysis(): Boolean {
        return true
    }

    /**
     * Reapplies every shared part from the current fields, then rebinds the subclass view.
     * viewHolder must already be set, which createHolder ensures.
     */
    fun refresh() {
        if (isShowAnalysis()) {
            updateResultText()
        } else {
            holder?.resultLabel?.visibility = View.GONE
        }
        if (TextUtils.isEmpty(question?.parsing)) {
            holder?.parsingLabel?.visibility = View.GONE
        } else {
            holder?.parsingLabel?.visibility = View.VISIBLE
            holder?.parsingView?.setTextSize(18F)
            // The second argument is true only when parsingAudio is non-empty. A null autoStart
            // counts as false.
            holder?.parsingView?.setText(
                question?.parsing,
                (question?.parsingAudio?.length ?: 0) > 0,
                autoStart ?: false)
            holder?.parsingView?.setAudioClickListener(audioClickListener)
        }
        // Accuracy appears only when correct is non-null and non-zero. Otherwise the score text
        // becomes INVISIBLE, which keeps its space in the layout.
        if (question?.correct != null && question?.correct != 0) {
            // Example: correct 3 and incorrect 1 give 3 / 4 * 100 = 75.0. The branches mix Int and
            // Float, so the result is a Number, and toFloat passes a float to the format string.
            val rate = (if ((question?.correct ?: 0) + (question?.incorrect ?: 0) == 0) {
                100
            } else {
                (question?.correct ?: 0) * 1f / ((question?.correct ?: 0) + (question?.incorrect
                    ?: 0)) * 100
            })
            holder?.scoreText?.text = context.getString(R.string.new_text_96,rate.toFloat())
        } else {
            holder?.scoreText?.visibility = View.INVISIBLE
        }
        if (isShowExtra()) {
            holder?.extraLayout?.visibility = View.VISIBLE
        } else {
            holder?.extraLayout?.visibility = View.GONE
        }
        bindViewHolder(viewHolder!!)
    }

    /**
     * Inflates without attaching, because only the returned itemView is used by callers. The
     * layout must contain the container view, or the !! throws.
     */
    fun createHolder(parent: ViewGroup): AnalysisViewHolder {
        val root = LayoutInflater.from(context).inflate(R.layout.item_solution, parent, false)
        val holder = AnalysisViewHolder(root, context, question)
        viewHolder = createViewHolder(holder.container!!)
        // Index 1 places the subclass view after the container's first child, so the container
        // needs at least one child already.
        holder.container?.addView(viewHolder!!.itemView, 1)
        return holder
    }

    /**
     * Changes only the result label. The subclass view is not rebound, so any text that
     * bindViewHolder built from answerStatus keeps its old value until refresh runs.
     */
    fun setAnswerStatusAndRefresh(status: Int) {
        this.answerStatus = status
        updateResultText()
    }

    /**
     * Each view is looked up once. An id missing from the layout leaves its field null, which is
     * why callers use safe calls.
     */
    class AnalysisViewHolder(itemView: View, private val context: Context, private val question: NewQuestionListBean.Question?) :
        ItemViewHolder(itemView), View.OnClickListener {

        var container: LinearLayout? = null
            private set

        var resultLabel: TextView? = null
            private set

        var parsingLabel: TextView? = null
            private set

        var parsingView: RichTextView? = null
            private set

        var extraLayout: LinearLayout? = null
            private set

        var scoreText: TextView? = null
            private set

        private var feedbackButton: TextView? = null

        init {
            if (itemView.findViewById<View>(R.id.container) != null) {
                container = itemView.findViewById(R.id.container)
            }
            if (itemView.findViewById<View>(R.id.resultLabel) != null) {
                resultLabel = itemView.findViewById(R.id.resultLabel)
            }
            if (itemView.findViewById<View>(R.id.parsingLabel) != null) {
                parsingLabel = itemView.findViewById(R.id.parsingLabel)
            }
            if (itemView.findViewById<View>(R.id.parsingView) != null) {
                parsingView = itemView.findViewById(R.id.parsingView)
            }
            if (itemView.findViewById<View>(R.id.extraLayout) != null) {
                extraLayout = itemView.findViewById(R.id.extraLayout)
            }
            if (itemView.findViewById<View>(R.id.scoreText) != null) {
                scoreText = itemView.findViewById(R.id.scoreText)
            }
            if (itemView.findViewById<View>(R.id.feedbackText) != null) {
                feedbackButton = itemView.findViewById(R.id.feedbackText)
                feedbackButton?.setOnClickListener(this)
            }
        }

        /**
         * Opens feedback only when the context is a BaseActivity; otherwise the click does
         * nothing. A null qid is passed as 0.
         */
        private fun openFeedback() {
            (context as? BaseActivity)?.run {
                QuestionFeedbackActivity.launch(this, question?.qid ?: 0)
            }
        }

        override fun onClick(v: View) {
            if (question == null) return
            when (v.id) {
                R.id.feedbackText -> {
                    openFeedback()
                }
            }
        }
    }

}
