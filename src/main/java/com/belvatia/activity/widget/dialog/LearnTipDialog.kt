package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import com.belvatia.activity.R
import com.flyco.dialog.widget.base.BaseDialog

/**
 * A tip on how learning on the home screen works, closed with its one button.
 */
class LearnTipDialog(context: Context) : BaseDialog<LearnTipDialog>(context) {

    private var content: View? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        return View.inflate(mContext, R.layout.dialog_learn_tip, null).also { content = it }
    }

    override fun setUiBeforShow() {
        content?.findViewById<View>(R.id.learn_tip_ok)?.setOnClickListener { dismiss() }
    }
}
