/*
 * Shows a tip dialog at 85% width with HTML-formatted text, a cancel button and an action button.
 * onCreateView inflates the layout and keeps references to the tip text and both buttons.
 * setUiBeforShow then fills these views from the values given to setTip, setButtonText and
 * setListener.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.CommonShapeButton

class TipDialog(context: Context) : BaseDialog<TipDialog>(context) {

    private var tipView: TextView? = null
    private var cancelButton: CommonShapeButton? = null
    private var actionButton: CommonShapeButton? = null

    private var tip: String? = null
    private var buttonText: String? = null
    private var listener: View.OnClickListener? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        val view = View.inflate(mContext, R.layout.dialog_tip, null)
        val imageView = view.findViewById<ImageView>(R.id.tip_image)
        tipView = view.findViewById(R.id.tv_tip)
        cancelButton = view.findViewById(R.id.tv_cancel)
        actionButton = view.findViewById(R.id.tv_action)
        return view
    }

    override fun setUiBeforShow() {
        if (!TextUtils.isEmpty(tip)) {
            // A null or empty tip keeps the layout's default text.
            tipView?.text = Html.fromHtml(tip)
        }
        // Without setButtonText, the action button shows an empty label.
        actionButton?.text = buttonText ?: ""
        cancelButton?.setOnClickListener {
            dismiss()
        }
        actionButton?.setOnClickListener {
            dismiss()
            // The listener receives the view returned by getCreateView(), not the tapped button,
            // and runs after dismiss is requested.
            listener?.onClick(getCreateView())
        }
    }

    fun setButtonText(btnText: String): TipDialog {
        buttonText = btnText
        return this
    }

    fun setListener(listener: View.OnClickListener): TipDialog {
        this.listener = listener
        return this
    }

    fun setTip(tip: String): TipDialog {
        this.tip = tip
        return this
    }
}
