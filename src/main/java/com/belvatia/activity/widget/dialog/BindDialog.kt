/*
 * Shows a confirmation dialog at 85% of the screen width, with an optional HTML tip as its body
 * and a bind button. Callers chain setTip and setConfirmListener, each returning the dialog, and
 * setUiBeforShow applies both stored values.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.widget.CommonShapeButton

class BindDialog(context: Context) : BaseDialog<BindDialog>(context) {

    private var tip: String? = null
    private var confirmListener: View.OnClickListener? = null

    override fun onCreateView(): View {
        //设置对话框大小
        widthScale(0.85f)
        return View.inflate(mContext, R.layout.dialog_bind, null)
    }

    override fun setUiBeforShow() {
        // A null or empty tip leaves the layout's own text in place.
        if(!tip.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_content)?.let {
                @Suppress("DEPRECATION")
                it.text = Html.fromHtml(tip)
            }
        }
         findViewById<CommonShapeButton>(R.id.tv_bind)?.let {
             // Without a listener the button gets no click handler here, so tapping it does not
             // close the dialog.
             if(confirmListener != null) {
                 it.setOnClickListener(object : View.OnClickListener{
                     override fun onClick(v: View?) {
                         confirmListener?.onClick(findViewById<CommonShapeButton>(R.id.tv_bind))
                         dismiss()
                     }
                 })
             }
        }
    }

    fun setTip(tip: String): BindDialog {
        this.tip = tip
        return this
    }

    fun setConfirmListener(listener: View.OnClickListener): BindDialog {
        this.confirmListener = listener
        return this
    }

}
