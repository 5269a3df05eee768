/*
 * Inflates whatever layout resource resId names as a plain dialog with no click handling of its
 * own; setUiBeforShow is empty.
 */
package com.belvatia.activity.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View

@Deprecated(message = "deprecated in 5.14.2, please use SimpleDialogFragment instead")
class ResourceDialog(
        context: Context,
        private val resId: Int,
        private val adjustForOrientation: Boolean
    ) : com.flyco.dialog.widget.base.BaseDialog<ResourceDialog>(context) {

    override fun onCreateView(): View {
        applyWidthRatio()
        return View.inflate(context, resId, null)
    }

    override fun setUiBeforShow() {

    }

    private fun applyWidthRatio() {
        // When adjustForOrientation is false, widthScale is never called here; when it is true,
        // both orientations get 80%.
        if (adjustForOrientation) {
            if ((mContext as? Activity)?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                widthScale(0.8f)
            } else {
                widthScale(0.8f)
            }
        }
    }

    /**
     * Returns the dialog itself, so a caller can show it and keep the reference in one expression.
     */
    fun showDialog(): ResourceDialog {
        show()
        return this
    }
}
