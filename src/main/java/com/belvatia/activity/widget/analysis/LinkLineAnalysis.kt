/*
 * Shows a link-line exercise analysis. It gives BaseExerciseAnalysis an inner holder inflated from
 * the link-line layout. On binding, it hands the question's field items to that holder's
 * LinkLineView.
 */
package com.belvatia.activity.widget.analysis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.belvatia.activity.R
import com.belvatia.activity.data.model.QuestionData
import com.belvatia.activity.widget.linklineview.LinkLineView

class LinkLineAnalysis(
        parent: ViewGroup,
        data: QuestionData,
        answerStatus: Int,
        audioClickListener: View.OnClickListener?,
        autoStart: Boolean? = false)
    : BaseExerciseAnalysis<LinkLineAnalysis.LinkLineAnalysisHolder>(parent, answerStatus, data, null, null, audioClickListener, autoStart) {

    override fun onCreateInnerHolder(parent: ViewGroup): LinkLineAnalysis.LinkLineAnalysisHolder {
        return LinkLineAnalysisHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_analysis_link_line, parent, false))
    }

    override fun onBindInnerHolder(viewHolder: LinkLineAnalysisHolder) {
        // Nothing is bound when data, its fields or their item list is null.
        data?.fields?.data?.also {
            // The second argument is half the item count, rounded down: 6 items give 3, and 7 also
            // give 3.
            viewHolder.answer?.setData(it, it.size / 2, true)
        }
    }

    inner class LinkLineAnalysisHolder(itemView: View) : BaseAnalysisHolder(itemView) {

        /**
         * The non-null cast throws if the layout has no view with this id.
         */
        var answer: LinkLineView? = itemView.findViewById<View>(R.id.llv_link_line_answer) as LinkLineView
    }
}
