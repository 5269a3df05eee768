/*
 * Shows the correct answer of every blank and, unless answerStatus is 2, the user's answer to each
 * one, in a TextView filled through Html.fromHtml. The completions handed to the base class drive
 * everything here: each CompletionBean holds a blank's accepted answers, what the user wrote and
 * whether it was right. getCompletionAnswerString walks them in order, building two lists in
 * parallel, and escapes both sides so user text cannot act as markup.
 */
package com.belvatia.activity.widget.analysis

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.widget.CompletionView

class CompletionAnalysis(
        parent: ViewGroup,
        data: QuestionData,
        answerStatus: Int,
        userAnswer: List<CompletionView.CompletionBean>?,
        audioClickListener: View.OnClickListener?,
        autoStart: Boolean? = false
) : BaseExerciseAnalysis<CompletionAnalysis.CompletionAnalysisHolder>(parent, answerStatus, data, completions = userAnswer, audioClickListener = audioClickListener, autoStart = autoStart) {

    private val rightAnswer: String
        get() = data!!.fields!!.answer!!.replace("<p>".toRegex(), "").replace("</p>".toRegex(), "")

    override fun onCreateInnerHolder(parent: ViewGroup): CompletionAnalysisHolder {
        // Reuses layout_analysis_choice, so the holder looks up the same tv_answer view that
        // ChoiceAnalysis uses.
        return CompletionAnalysisHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_analysis_choice, parent, false))
    }

    override fun onBindInnerHolder(viewHolder: CompletionAnalysisHolder) {
        val answer: String
        // Status 2 shows only the correct answers, and any other status adds the user's line.
        if (answerStatus == 2) {
            answer = getCompletionAnswerString(completions, false)
        } else {
            answer = getCompletionAnswerString(completions, true)
        }
        viewHolder.answer?.text = Html.fromHtml(answer)
    }

    /**
     * Builds comma-joined correct and user lists. Example: blanks "3" and "<", user wrote "3" and
     * nothing, second wrong: "正确答案是：3，&lt;<br/><br/>您的答案是：3，<font
     * color='#ff4254'>&nbsp&nbsp</font>". Null results give empty lists.
     */
    private fun getCompletionAnswerString(results: List<CompletionView.CompletionBean>?, isAnswered: Boolean): String {
        val userSb = StringBuilder("")
        val rightSb = StringBuilder("")
        results?.let {
            for ((index, result) in it.withIndex()) {
                // A full-width comma goes before every entry but the first, so one blank gives no
                // separator.
                if (index != 0) {
                    rightSb.append("，")
                    userSb.append("，")
                }
                // The accepted answers of a blank read "a 或 b", as in the question item. Angle
                // brackets are escaped so Html.fromHtml shows them as text
                val rightAnswer = result.rightAnswer?.joinToString(" 或 ") ?: ""
                // htmlEncode also escapes markup characters inside longer answers, such as "a<b".
                rightSb.append(if (TextUtils.equals("<", rightAnswer)) "&lt;"
                else if (TextUtils.equals(">", rightAnswer)) "&gt;" else TextUtils.htmlEncode(rightAnswer))
                // An empty or null entry becomes two non-breaking spaces, so a missed blank still
                // keeps its place between the commas.
                var userAnswer = if (TextUtils.isEmpty(result.userAnswer)) "&nbsp&nbsp" else TextUtils.htmlEncode(result.userAnswer)
                if (TextUtils.equals("<", userAnswer)) {
                    userAnswer = "&lt;"
                } else if (TextUtils.equals(">", userAnswer)) {
                    userAnswer = "&gt;"
                }
                // Right blanks keep the default colour, and wrong ones are wrapped in the same
                // colour ChoiceAnalysis uses for a user's answer.
                if (result.isAnswerRight) {
                    userSb.append(userAnswer)
                } else {
                    userSb.append("<font color='#ff4254'>" + userAnswer + "</font>")
                }
            }
        }
        val answer: String
        // With isAnswered true, two <br/> tags leave a blank line between the correct line and the
        // user line.
        if (isAnswered) {
            answer = "正确答案是：" + rightSb.toString() + "<br/><br/>您的答案是：" + userSb.toString()
        } else {
            answer = "正确答案是：" + rightSb.toString()
        }
        return answer

    }


    inner class CompletionAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {
        var answer: TextView? = null

        init {
            answer = itemView.findViewById(R.id.tv_answer) as TextView
        }
    }
}
