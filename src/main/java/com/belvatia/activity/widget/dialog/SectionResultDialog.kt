/*
 * Shows a section's result: an image chosen from resultState, a tip with the correct and total
 * counts whose string depends on tipType, and a next button labelled for the last or a middle
 * section. Callers configure it through the setters, which only store values. setUiBeforShow reads
 * all of them to fill the layout, so they take effect only if set before it runs.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.prefs.ConfigStore

class SectionResultDialog(context: Context) : com.flyco.dialog.widget.base.BaseDialog<SectionResultDialog>(context) {

    /**
     * With the defaults, resultState is 0, which shows the fail image, and both counts are 0.
     */
    private var resultState: Int = 0
    private var correctCount: Int = 0
    private var totalCount: Int = 0
    private var nextClickListener: View.OnClickListener? = null
    private var lastSection = false
    private var tipType: Int = 0

    override fun onCreateView(): View {
        widthScale(0f)
        heightScale(0f)
        showAnim(com.flyco.animation.FadeEnter.FadeEnter())
        return View.inflate(mContext, R.layout.widget_dialog_section_result, null)
    }

    override fun setUiBeforShow() {

        // Any resultState other than fail, perfect or partial, e.g. 3, shows the "good" image.
        // resultState is also passed to the tip strings below, which show only the counts.
        val resourceId = when {
            resultState == RESULT_FAIL -> R.drawable.ic_result_fail
            resultState == RESULT_PERFECT -> R.drawable.ic_result_perfect
            resultState == RESULT_PARTIAL -> R.drawable.ic_result_partial
            else -> R.drawable.ic_result_good
        }
        findViewById<ImageView>(R.id.resultIv).setImageResource(resourceId)

        // The tip text depends on the tip type
        if (tipType == 6 || tipType == 19 || tipType == 7 || tipType == 4) {
            findViewById<TextView>(R.id.tv_result_tip)?.text = mContext.resources.getString(R.string.synthesis_exam_tip, correctCount, totalCount, resultState)
        } else if (tipType == 5) {
            if (ConfigStore.isSpeakCourseEvaluate()) {
                findViewById<TextView>(R.id.tv_result_tip)?.text = mContext.resources.getString(R.string.read_tip_new, correctCount, totalCount, resultState)
            } else {
                // This string gets only correctCount and resultState, with no total.
                findViewById<TextView>(R.id.tv_result_tip)?.text = mContext.resources.getString(R.string.synthesis_read_tip, correctCount, resultState)
            }

        } else if (tipType == 2) {
            findViewById<TextView>(R.id.tv_result_tip)?.text = mContext.resources.getString(R.string.section_peer_learning_result_tip, correctCount, totalCount, resultState)
        } else if (tipType == 1) {
            findViewById<TextView>(R.id.tv_result_tip)?.text = mContext.resources.getString(R.string.phonics_result_tip, correctCount, totalCount, resultState)
        } else if (tipType == 3) {
            findViewById<TextView>(R.id.tv_result_tip)?.text = mContext.resources.getString(R.string.listen_tip, correctCount, totalCount, resultState)
        }
        // The finishing label is used on the last section and the next-section label otherwise.
        if (lastSection) {
            findViewById<TextView>(R.id.tv_next_section)?.text = "完成"
        } else {
            findViewById<TextView>(R.id.tv_next_section)?.text = "下一节"
        }
        // Without a listener, the next button gets no click handler from this dialog.
        if (nextClickListener != null) {
            findViewById<TextView>(R.id.tv_next_section)?.setOnClickListener(nextClickListener)
        }
    }

    /**
     * E.g. setResultCounts(2, 3, 5) shows the partial image and passes 3, 5 and 2 to the tip
     * string.
     */
    fun setResultCounts(resultState: Int, correctCount: Int, totalCount: Int): SectionResultDialog {
        this.resultState = resultState
        this.correctCount = correctCount
        this.totalCount = totalCount
        return this
    }

    fun setNextClickListener(listener: View.OnClickListener): SectionResultDialog {
        this.nextClickListener = listener
        return this;
    }

    fun setLastSection(lastSection: Boolean): SectionResultDialog {
        this.lastSection = lastSection
        return this
    }

    /** A past day's class (isToday false) shows the same result. */
    fun setIsToday(isToday: Boolean): SectionResultDialog = this

    /**
     * Unlike the other setters this returns nothing, so it cannot end a call chain; call it
     * separately before the dialog is shown.
     */
    fun setTipType(tipType: Int) {
        this.tipType = tipType
    }

    companion object {
        private const val RESULT_FAIL = 0
        private var RESULT_PERFECT: Int = 1
        private var RESULT_PARTIAL: Int = 2
    }
}
