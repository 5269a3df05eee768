/*
 * Shows the answer analysis for a fill-in-the-blank question as HTML in a single TextView.
 * bindViewHolder picks the display mode from answerStatus, and buildAnswerHtml turns the base
 * class's completions into markup that Html.fromHtml renders. The holder is inflated from
 * item_question_analysis_choice and looks up its TextView once, so binding only sets text.
 */
package com.belvatia.activity.widget.question

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.widget.CompletionView

class CompletionAnswerItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, userAnswer: List<CompletionView.CompletionBean>?, listener: View.OnClickListener?, autoStart: Boolean?)
    : BaseQuestionItem<CompletionAnswerItem.CompletionAnswerViewHolder>(parent, answerStatus, data, null,
        userAnswer, listener, autoStart) {

    override fun bindViewHolder(viewHolder: CompletionAnswerViewHolder) {
        viewHolder.textView?.text = Html.fromHtml(
                if (answerStatus == 2) {
                    buildAnswerHtml(completions, false)
                } else {
                    buildAnswerHtml(completions, true)
                }
        )
    }

    override fun createViewHolder(parent: ViewGroup): CompletionAnswerViewHolder {
        return CompletionAnswerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_analysis_choice, parent, false))
    }

    /**
     * Builds HTML for every blank. Example: rightAnswer ["3","三"] and ["<"], user answers "3"
     * (right) and ">" (wrong) give "正确答案是：3 或 三    &lt;<br/><br/>您的答案是：3    <font
     * color='#FF7C64'>&gt;</font>". A null list leaves only the labels.
     */
    private fun buildAnswerHtml(list: List<CompletionView.CompletionBean>?, isAnswerError: Boolean): String {
        val stringBuilderUserAnswer = StringBuilder("")
        val stringBuilderAnswer = StringBuilder("")
        list?.let {
            for (i in it.indices) {
                val bean = it[i]
                if (i != 0) {
                    // Four non-breaking spaces separate one blank from the next, so the first
                    // blank has no leading gap. Html.fromHtml would collapse ordinary spaces into
                    // one.
                    stringBuilderAnswer.append("\u00a0\u00a0\u00a0\u00a0")
                    stringBuilderUserAnswer.append("\u00a0\u00a0\u00a0\u00a0")
                }

                //处理正确答案
                val stringBuilder = StringBuilder()
                // A blank's accepted alternatives are joined with " 或 " and nothing follows the
                // last one, so ["a","b","c"] gives "a 或 b 或 c". An empty list appends nothing for
                // that blank, but the separator is still added.
                for (j in bean.rightAnswer.indices) {
                    stringBuilder.append(bean.rightAnswer[j])
                    if (j < bean.rightAnswer.size - 1) {
                        stringBuilder.append(" 或 ")
                    }
                }
                val answer = stringBuilder.toString()
                // Answers are escaped so that Html.fromHtml shows them as text.
                val answerText = if (TextUtils.equals("<", answer)) {
                    "&lt;"
                } else if (TextUtils.equals(">", answer)) {
                    "&gt;"
                } else {
                    // htmlEncode escapes <, >, &, quotes and apostrophes, so an answer such as
                    // "a<b" becomes "a&lt;b" and displays literally.
                    TextUtils.htmlEncode(answer)
                }
                stringBuilderAnswer.append(answerText)

                //处理用户答案
                val userAnswer = if (bean.userAnswer.isNullOrEmpty()) { //防御一下 用户答案为空时显示空白占位
                    "&nbsp&nbsp"
                } else {
                    TextUtils.htmlEncode(bean.userAnswer)
                }
                val userAnswerText = if (TextUtils.equals("<", userAnswer)) {
                    "&lt;"
                } else if (TextUtils.equals(">", userAnswer)) {
                    "&gt;"
                } else {
                    userAnswer
                }
                // Only answers not flagged right are wrapped in the colored font tag; right ones
                // keep the default text color.
                if (bean.isAnswerRight) {
                    stringBuilderUserAnswer.append(userAnswerText)
                } else {
                    val color = "<font color='#FF7C64'>$userAnswerText</font>"
                    stringBuilderUserAnswer.append(color)
                }
            }
        }
        val stringBuilder = StringBuilder("正确答案是：")
        stringBuilder.append(stringBuilderAnswer)
        // The user's answers are added below two line breaks only when isAnswerError is true;
        // otherwise just the correct-answer line is returned.
        return if (isAnswerError) {
            stringBuilder.append("<br/><br/>您的答案是：")
                    .append(stringBuilderUserAnswer)
                    .toString()
        } else {
            stringBuilder.toString()
        }
    }

    inner class CompletionAnswerViewHolder(itemView: View): ItemViewHolder(itemView) {
        val textView: TextView? = itemView.findViewById<View>(R.id.textView) as TextView
    }
}
