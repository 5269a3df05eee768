/*
 * Shows the correct answer of this question type and, when answerStatus is 0, the user's answer
 * beside it. onBindInnerHolder builds one HTML string from the stripped answer text and the
 * userAnswer passed to the base class, with each part in its own coloured font tag. Html.fromHtml
 * turns that string into the text of the holder's TextView.
 */
package com.belvatia.activity.widget.analysis

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData

class ChoiceAnalysis(parent: ViewGroup,
                     data: QuestionData,
                     answerStatus: Int,
                     userAnswer: String,
                     audioClickListener: View.OnClickListener?,
                     autoStart: Boolean? = false
) : BaseExerciseAnalysis<ChoiceAnalysis.ChoiceAnalysisHolder>(parent, answerStatus, data, userAnswer = userAnswer, audioClickListener = audioClickListener, autoStart = autoStart) {

    /**
     * Needs data, its fields and answer all non-null, unlike BigAnalysis, which falls back to an
     * empty string. Every <p> and </p> is removed, so "<p>B</p>" becomes "B".
     */
    private val rightAnswer: String
        get() = data!!.fields!!.answer!!.replace("<p>".toRegex(), "").replace("</p>".toRegex(), "")

    override fun onCreateInnerHolder(parent: ViewGroup): ChoiceAnalysisHolder {
        return ChoiceAnalysisHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_analysis_choice, parent, false))
    }

    override fun onBindInnerHolder(viewHolder: ChoiceAnalysisHolder) {
        val answer: String
        // Status 0 adds the user's answer in a second colour, and any other status shows the
        // correct answer alone. For example, rightAnswer "B" with userAnswer "C" and status 0
        // shows both "B" and "C".
        if (answerStatus == 0) {
            answer = "正确答案是：<font color='#00d365'>$rightAnswer " +
                    "</font> &nbsp 您的答案是：<font color=\"#ff4254\">${userAnswer} </font>"
        } else {
            answer = "正确答案是：<font color='#00d365'>$rightAnswer </font>"
        }
        // Html.fromHtml turns the font tags into coloured spans; &nbsp separates the two parts.
        viewHolder.answer?.text = Html.fromHtml(answer)
    }

    inner class ChoiceAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {
        var answer: TextView? = null

        init {
            // The cast expects tv_answer in layout_analysis_choice to be a TextView.
            answer = itemView.findViewById(R.id.tv_answer) as TextView
        }
    }
}
