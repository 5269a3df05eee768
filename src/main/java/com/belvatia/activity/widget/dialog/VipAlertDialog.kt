/*
 * Alerts the user with an HTML-formatted tip and one button. Text and listener given through the
 * chained setters are applied in setUiBeforShow. A button press always dismisses the dialog and
 * then passes createView to the listener, if one is set.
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
import com.belvatia.activity.widget.ShadowButton

class VipAlertDialog(
    context: Context
) : BaseDialog<VipAlertDialog>(context) {

    private var clickListener: View.OnClickListener? = null

    private var ivAlert : ImageView? = null
    private var tvVipExpireAlert : TextView? = null
    private var btnVipExpireAlert : ShadowButton? = null

    private var tip : String? = null
    private var btnText : String? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        val contentView = View.inflate(mContext, R.layout.dialog_vip_alert, null)
        ivAlert = contentView.findViewById(R.id.iv_vip_expire_alert) as ImageView
        tvVipExpireAlert = contentView.findViewById(R.id.tv_vip_expire_alert) as TextView
        btnVipExpireAlert = contentView.findViewById(R.id.btn_vip_expire_alert) as ShadowButton
        return contentView
    }

    override fun setUiBeforShow() {
        // A null or empty tip leaves the layout's own text in place instead of clearing it.
        if (!TextUtils.isEmpty(tip)) {
            tvVipExpireAlert?.text = Html.fromHtml(tip)
        }
        // A missing button text shows as blank rather than as the layout's default.
        btnVipExpireAlert?.text = btnText ?: ""
        btnVipExpireAlert?.setOnClickListener {
            // Dismissal happens before the callback, so the dialog closes even when no listener is
            // set.
            dismiss()
            this.clickListener?.onClick(createView)
        }
    }

    fun setTip(tip : String): VipAlertDialog {
        this.tip = tip
        return this
    }

    fun setBtnText(btnText : String): VipAlertDialog {
        this.btnText = btnText
        return this
    }

    fun setOnBtnClickListener(listener: View.OnClickListener): VipAlertDialog {
        this.clickListener = listener
        return this
    }
}
