/*
 * Analysis card for choice and true/false questions. As HTML, it prints the correct answer and,
 * when the answer was wrong, the user's answer beside it.
 */
package com.belvatia.activity.widget.question

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean

class ChoiceItem(parent: ViewGroup,
                 data: NewQuestionListBean.Question,
                 answerStatus: Int,
                 userAnswer: String,
                 audioClickListener: View.OnClickListener?,
                 autoStart: Boolean? = false) :
    BaseQuestionItem<ChoiceItem.ChoiceViewHolder>(parent, answerStatus, data, userAnswer, null, audioClickListener, autoStart) {


    private fun getChoiceAnswerText(): String {
        // Type 1 turns the 1-based choiceAnswer into a letter, e.g. 1 gives "A" and 3 gives "C".
        // Every other type reads the judgement flag: true gives "correct", while false or null
        // gives "wrong".
        return if (question?.type == 1) {//选择题
            ("A"[0].toInt() + (question.choiceAnswer ?: 0) - 1).toChar().toString()
                .replace("<p>".toRegex(), "").replace("</p>".toRegex(), "")
        } else {
            if (question?.judgementAnswer?.answer == true) "正确" else "错误"
        }
    }

    override fun bindViewHolder(viewHolder: ChoiceViewHolder) {
        // Only status 0, a wrong answer, adds the user's answer in red. Correct and unanswered
        // items show the correct answer alone.
        val answerText = if (answerStatus == 0) {
            "正确答案是：<font color='#00DEAB'>${getChoiceAnswerText()} </font> &nbsp 您的答案是：<font color=\"#FF7C64\">${userAnswer2} </font>"
        } else {
            "正确答案是：<font color='#00DEAB'>${getChoiceAnswerText()} </font>"
        }
        viewHolder.choiceText?.text = Html.fromHtml(answerText)

    }

    override fun createViewHolder(parent: ViewGroup): ChoiceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_solution_choice, parent, false)
        return ChoiceViewHolder(view)
    }

    inner class ChoiceViewHolder(itemView: View) : ItemViewHolder(itemView) {

        var choiceText: TextView? = null
            private set

        init {
            // The cast throws if choiceText is missing from the layout.
            choiceText = itemView.findViewById<View>(R.id.choiceText) as TextView
        }
    }
}
