/*
 * Shows an 80%-width dialog whose known button records in MmkvPreferences that the collect alert
 * was seen, then closes it.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences

class CollectAlertDialog(context: Context) : com.flyco.dialog.widget.base.BaseDialog<CollectAlertDialog>(context) {

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.widget_dialog_question_collect_alert, null)
    }

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.known).setOnClickListener {
            // Only this button sets the flag; closing the dialog any other way leaves it unset.
            MmkvPreferences.isCollectAlertShown = true
            dismiss()
        }
    }
}
