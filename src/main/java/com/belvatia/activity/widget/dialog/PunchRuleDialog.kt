/*
 * Shows a fixed punch rules layout in an 80%-width dialog; tapping the close image dismisses it,
 * and nothing else in the layout is wired.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.belvatia.activity.R

class PunchRuleDialog(context: Context) : com.flyco.dialog.widget.base.BaseDialog<PunchRuleDialog>(context) {
    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.widget_dialog_punch_rule, null)
    }

    override fun setUiBeforShow() {
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }
}
