/*
 * Shows the correct answer for this question type in an analysis panel. The answer text from the
 * question fields has its paragraph tags stripped and is wrapped in a coloured font tag after a
 * correct-answer label. The result is set on a RichTextView found in the inflated layout, and the
 * user's answer is not shown.
 */
package com.belvatia.activity.widget.analysis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.widget.richtext.RichTextView

class BigAnalysis(
        parent: ViewGroup,
        data: QuestionData,
        answerStatus: Int,
        audioClickListener: View.OnClickListener?,
        autoStart: Boolean? = false
) : BaseExerciseAnalysis<BigAnalysis.BigAnalysisHolder>(parent, answerStatus, data, audioClickListener = audioClickListener, autoStart = autoStart) {

    override fun isShowResultTitle(): Boolean = false

    /**
     * Empty when data or its fields are null, but answer itself must be non-null. Every <p> and
     * </p> is removed, so "<p>42</p>" becomes "42".
     */
    private val rightAnswer: String
        get() {
            return data?.fields?.run {
                answer!!.replace("<p>".toRegex(), "").replace("</p>".toRegex(), "")
            } ?: ""
        }

    override fun onCreateInnerHolder(parent: ViewGroup): BigAnalysisHolder {
        return BigAnalysisHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_analysis_big, parent, false))
    }

    override fun onBindInnerHolder(viewHolder: BigAnalysisHolder) {
        // Unlike the other analyses, the markup string goes to RichTextView directly rather than
        // through Html.fromHtml.
        val answer = "正确答案是：<font color='#00d365'>${rightAnswer} </font>"
        viewHolder.answer?.setText(answer)
    }

    inner class BigAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {

        var answer: RichTextView? = null

        init {
            answer = itemView.findViewById(R.id.rtv_big_answer) as RichTextView
        }
    }
}
