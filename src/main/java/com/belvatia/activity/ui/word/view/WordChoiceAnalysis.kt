/*
 * Builds the answer explanation for a word choice question on top of BaseExerciseAnalysis, which
 * supplies data, answerStatus and userAnswer. This subclass inflates its own layout into
 * WordAnalysisHolder and fills one TextView with HTML-styled answer text.
 */
package com.belvatia.activity.ui.word.view

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.widget.analysis.BaseAnalysisHolder
import com.belvatia.activity.widget.analysis.BaseExerciseAnalysis

class WordChoiceAnalysis(parent: ViewGroup, answerStatus: Int, data: QuestionData, userAnswer: String ): BaseExerciseAnalysis<WordChoiceAnalysis.WordAnalysisHolder>(parent, answerStatus, data, userAnswer, null, null) {

    /**
     * Removes every <p> and </p> tag from the stored answer; the !! calls throw if data or its
     * fields are null.
     */
    private fun getRightAnswer(): String {
        var rightAnswer = data!!.fields!!.answer
        rightAnswer = rightAnswer.replace("<p>".toRegex(), "")
        rightAnswer = rightAnswer.replace("</p>".toRegex(), "")
        return rightAnswer
    }

    /**
     * Reports false whatever value is passed to setShowFeedsBtn.
     */
    override fun isShowFeedsBtn(): Boolean = false

    override fun setShowFeedsBtn(showFeedsBtn: Boolean) {
        super.setShowFeedsBtn(showFeedsBtn)
    }

    override fun onCreateInnerHolder(parent: ViewGroup): WordAnalysisHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_word_analysis, parent, false)
        return WordAnalysisHolder(itemView)
    }

    override fun onBindInnerHolder(viewHolder: WordAnalysisHolder) {

        // Status 0 shows both the right answer and the user's answer, each in its own font color;
        // any other status shows only the right answer.
        viewHolder.answer.text = Html.fromHtml(
                if (answerStatus == 0) "正确答案是：<font color='#00d365'>" + getRightAnswer() + " </font> &nbsp " +
                        "您的答案是：<font color=\"#ff4254\">" + userAnswer + " </font>" else "正确答案是：<font color='#00d365'>" + getRightAnswer() + " </font>")
    }

    inner class WordAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {
        var answer: TextView = itemView.findViewById<View>(R.id.tv_answer) as TextView
    }
}
