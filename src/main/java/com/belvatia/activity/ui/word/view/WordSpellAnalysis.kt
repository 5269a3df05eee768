/*
 * Builds the answer explanation for a word spelling question on top of BaseExerciseAnalysis. It
 * inflates its own layout into WordSpellAnalysisHolder and, whatever answerStatus or userAnswer
 * hold, shows only the right answer.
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

class WordSpellAnalysis(parent: ViewGroup, answerStatus: Int, data: QuestionData, userAnswer: String): BaseExerciseAnalysis<WordSpellAnalysis.WordSpellAnalysisHolder>(parent, answerStatus, data, userAnswer, null, null) {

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

    override fun onCreateInnerHolder(parent: ViewGroup): WordSpellAnalysisHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.layout_word_spell_analysis, parent, false)
        return WordSpellAnalysisHolder(itemView)
    }

    override fun onBindInnerHolder(viewHolder: WordSpellAnalysisHolder) {

        // Html.fromHtml turns the font tag into colored text around the cleaned answer.
        viewHolder.answer.text = Html.fromHtml(
                ("正确答案是：<font color='#00d365'>" + getRightAnswer() + " </font>"))
    }

    inner class WordSpellAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {
        var answer: TextView = itemView.findViewById<View>(R.id.tv_answer) as TextView
    }
}
