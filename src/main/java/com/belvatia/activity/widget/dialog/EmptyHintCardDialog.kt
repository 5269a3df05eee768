package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.d.b.a_2
import com.belvatia.activity.R

class EmptyHintCardDialog(context: Context) : a_2<EmptyHintCardDialog>(context) {

    override fun b(): View {
        c(0.8f)
        return View.inflate(context, 2131493114, null)
    }

    /**
     * The right button is the only action, and it only closes the dialog.
     */
    override fun c() {
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            dismiss()
        }
    }

}
