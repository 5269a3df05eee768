/*
 * Shows a loading animation. setUiBeforShow puts a new white CircleLoadingDrawable into the
 * loading view and starts it. Detaching from the window stops whatever CircleLoadingDrawable that
 * view then holds.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.CircleLoadingDrawable
import kotlinx.android.synthetic.main.dialog_exam_generate_report.*

class ReportLoadingDialog(context: Context) : BaseDialog<ReportLoadingDialog>(context) {

    override fun onCreateView(): View {
        widthScale(0f)
        heightScale(0f)
        return View.inflate(context, R.layout.dialog_exam_generate_report, null)
    }

    override fun setUiBeforShow() {
        val loadingDrawable = CircleLoadingDrawable(Color.WHITE)
        loading.setImageDrawable(loadingDrawable)
        loadingDrawable.start()
    }

    // The as? cast turns the stop call into a no-op when the view holds a different drawable or
    // none.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (loading.drawable as? CircleLoadingDrawable)?.stop()
    }
}
