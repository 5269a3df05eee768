/*
 * Shows a link-line question by passing its linkLineList to the LinkLineView inflated from
 * item_question_link_line. The base class receives null for both answer arguments.
 */
package com.belvatia.activity.widget.question

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvatia.activity.R
import com.belvatia.activity.data.model.NewQuestionListBean
import com.belvatia.activity.widget.linklineview.LinkLineView

class LinkLineItem(parent: ViewGroup, data: NewQuestionListBean.Question, answerStatus: Int, listener: View.OnClickListener?, autoStart: Boolean?)
    : BaseQuestionItem<LinkLineItem.LinkLineViewHolder>(parent, answerStatus, data, null, null, listener, autoStart) {

    override fun bindViewHolder(viewHolder: LinkLineViewHolder) {
        question?.linkLineList?.let {
            // The second argument is half the list size using integer division, so 6 entries give
            // 3 and 5 give 2. A null list leaves the view unbound.
            viewHolder.linkLineView?.setData(it, it.size/2, true)
        }
    }

    override fun createViewHolder(parent: ViewGroup): LinkLineViewHolder {
        return LinkLineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_question_link_line, parent, false))
    }

    inner class LinkLineViewHolder(itemView: View): ItemViewHolder(itemView) {
        val linkLineView: LinkLineView? = itemView.findViewById<View>(R.id.linkLineView) as LinkLineView
    }
}
