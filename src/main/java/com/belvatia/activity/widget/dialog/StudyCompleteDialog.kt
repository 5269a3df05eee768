/*
 * Shows a completion dialog at 80% width stating how many words were studied (totalCount), with a
 * next button that closes it and notifies the caller.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class StudyCompleteDialog(context: Context, private val totalCount: Int) : BaseDialog<StudyCompleteDialog>(context) {

    private var listener: View.OnClickListener? = null

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_study_complete, null)
    }

    override fun setUiBeforShow() {
        setCanceledOnTouchOutside(false)
        // For example, a totalCount of 12 gives the title 共学习单词12个.
        findViewById<TextView>(R.id.title_tv).text = "共学习单词${totalCount}个"
        findViewById<TextView>(R.id.next_tv).setOnClickListener {
            // Dismiss is requested before the listener runs, and the listener receives the tapped
            // view.
            dismiss()
            listener?.onClick(it)
        }
    }

    fun setListener(l: View.OnClickListener?): StudyCompleteDialog {
        listener = l
        return this
    }

}
