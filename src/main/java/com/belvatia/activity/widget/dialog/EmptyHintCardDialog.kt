/*
 * Shows a fixed hint-card notice at width scale 0.8. Its only wired control, the tv_right text,
 * closes the dialog, and it holds no state.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R

class EmptyHintCardDialog(context: Context) : BaseDialog<EmptyHintCardDialog>(context) {

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_empty_hint_card, null)
    }

    override fun setUiBeforShow() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            dismiss()
        }
    }

}
