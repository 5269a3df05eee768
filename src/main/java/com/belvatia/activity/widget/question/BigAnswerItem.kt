/*
 * Analysis card for a question with a free-text answer: it shows the stored reference answer and
 * always hides the right/wrong label.
 */
package com.belvatia.activity.widget.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.widget.richtext.RichTextView

class BigAnswerItem(
    parent: ViewGroup,
    data: NewQuestionListBean.Question,
    answerStatus: Int,
    audioClickListener: View.OnClickListener?,
    autoStart: Boolean?
) : BaseQuestionItem<BigAnswerItem.BigAnswerViewHolder>(parent, answerStatus, data, null, null, audioClickListener, autoStart) {

    /**
     * Never changed, so refresh always hides the result label. During base construction the field
     * still holds the JVM default, which is also false.
     */
    private var showAnalysis = false

    override fun isShowAnalysis(): Boolean {
        return showAnalysis
    }

    private fun getBigAnswerText(): String {
        return question?.bigAnswer ?: ""
    }

    override fun bindViewHolder(viewHolder: BigAnswerViewHolder) {
        // The text reads "the correct answer is:" followed by the answer in green. A null
        // bigAnswer gives an empty span.
        viewHolder.bigAnswerView?.setText("正确答案是：<font color='#00DEAB'>${getBigAnswerText()} </font>")
    }

    override fun createViewHolder(parent: ViewGroup): BigAnswerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_solution_big_answer, parent, false)
        return BigAnswerViewHolder(view)
    }

    inner class BigAnswerViewHolder(itemView: View) : ItemViewHolder(itemView) {

        var bigAnswerView: RichTextView? = null
            private set

        init {
            // The cast throws if the layout lacks a RichTextView with this id.
            bigAnswerView = itemView.findViewById<View>(R.id.bigAnswerView) as RichTextView
        }
    }
}
