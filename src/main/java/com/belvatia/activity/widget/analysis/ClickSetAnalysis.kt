/*
 * Lists every entry of the question's answerList as the correct answer, each followed by two
 * spaces, in a plain TextView. A userAnswer is handed on to the base class but is not read here,
 * and the factory passes an empty string for it.
 */
package com.belvatia.activity.widget.analysis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData

class ClickSetAnalysis(
        parent: ViewGroup,
        data: QuestionData,
        answerStatus: Int,
        userAnswer: String,
        audioClickListener: View.OnClickListener?,
        autoStart: Boolean? = false
) : BaseExerciseAnalysis<ClickSetAnalysis.ClickSetAnalysisHolder>(parent, answerStatus, data, userAnswer = userAnswer, audioClickListener = audioClickListener, autoStart = autoStart) {

    override fun onCreateInnerHolder(parent: ViewGroup): ClickSetAnalysisHolder {
        // Inflates with the base class's context instead of parent.context, as the other analyses
        // use.
        return ClickSetAnalysisHolder(LayoutInflater.from(context).inflate(R.layout.layout_analysis_click_set, parent, false))
    }

    override fun onBindInnerHolder(viewHolder: ClickSetAnalysisHolder) {
        val rightAnswer = StringBuilder()
        // data, fields and answerList must be non-null, and an empty list leaves the text empty.
        // Every entry, the last included, gets two trailing spaces, so ["A","B"] gives "A  B  ".
        for (item in data!!.fields!!.answerList!!) {
            rightAnswer.append(item).append("  ")
        }
        viewHolder.rightAnswer?.text = rightAnswer.toString()
    }


    inner class ClickSetAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {
        var rightAnswer: TextView? = null

        init {
            rightAnswer = itemView.findViewById(R.id.tv_answer) as TextView
        }
    }
}
