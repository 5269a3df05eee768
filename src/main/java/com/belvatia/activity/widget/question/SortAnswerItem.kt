/*
 * Analysis card for ordering questions: it lists the correct sequence of parts on one line and
 * drops its audio listener on release.
 */
package com.belvatia.activity.widget.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.isNullOrEmpty

class SortAnswerItem(
    parent: ViewGroup,
    data: NewQuestionListBean.Question,
    answerStatus: Int,
    userAnswer: String,
    audioClickListener: View.OnClickListener?,
    autoStart: Boolean?
) : BaseQuestionItem<SortAnswerItem.SortAnswerViewHolder>(parent, answerStatus, data, userAnswer, null, audioClickListener, autoStart) {

    override fun release() {
        super.release()
        // Cleared after the base release, so any later refresh passes null to the analysis view.
        audioClickListener = null
    }

    override fun bindViewHolder(viewHolder: SortAnswerViewHolder) {
        // Each part is followed by two spaces, e.g. parts "I" and "agree" give "I  agree  ". With
        // no parts the text is empty.
        var soluction = StringBuilder()
        if (!question?.sortAnswer.isNullOrEmpty()) {
            question!!.sortAnswer!!.forEach {
                soluction.append(it.content)
                soluction.append("  ")
            }
        }
        viewHolder.sortText?.text = soluction.toString()
    }

    override fun createViewHolder(parent: ViewGroup): SortAnswerViewHolder {
        // Uses the base context, which is already set because it is declared before the holder
        // whose initializer triggers this call.
        val view = LayoutInflater.from(context).inflate(R.layout.item_solution_click_set, parent, false)
        return SortAnswerViewHolder(view)
    }

    inner class SortAnswerViewHolder(itemView: View) : ItemViewHolder(itemView) {

        var sortText: TextView? = null
            private set

        init {
            // This layout reuses the choiceText id, and the cast throws if that id is absent.
            sortText = itemView.findViewById<View>(R.id.choiceText) as TextView
        }
    }
}
