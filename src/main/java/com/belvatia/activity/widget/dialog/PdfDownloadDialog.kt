/*
 * Shows a loading spinner while a PDF download runs. It starts a white CircleLoadingDrawable in
 * the loading image when its UI is prepared and stops it when the dialog leaves the window, so the
 * start and the stop come as a pair across the dialog's lifetime.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.CircleLoadingDrawable

class PdfDownloadDialog constructor(context: Context) : BaseDialog<PdfDownloadDialog>(context) {

    override fun onCreateView(): View {
        widthScale(0f)
        heightScale(0f)
        return View.inflate(context, R.layout.dialog_pdf_download, null)
    }

    /**
     * A new drawable is made and started each time the UI is prepared, replacing any earlier one
     * in the image view.
     */
    override fun setUiBeforShow() {
        val loadingDrawable = CircleLoadingDrawable(Color.WHITE).also {
            findViewById<ImageView>(R.id.loading).setImageDrawable(it)
        }
        loadingDrawable.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (findViewById<ImageView>(R.id.loading).drawable as? CircleLoadingDrawable)?.stop()
    }

}
