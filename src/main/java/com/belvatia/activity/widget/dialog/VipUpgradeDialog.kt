package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.LifeLongVipUpgradeBean
import com.belvatia.activity.ui.browser.BrowserActivity
import com.flyco.dialog.widget.base.BaseDialog

/**
 * The coupon for upgrading to lifelong VIP: what it is worth and until when; "use" opens the VIP
 * page.
 */
class VipUpgradeDialog(context: Context) : BaseDialog<VipUpgradeDialog>(context) {

    private var data: LifeLongVipUpgradeBean.Data? = null

    fun setData(data: LifeLongVipUpgradeBean.Data?) {
        this.data = data
    }

    private var content: View? = null

    override fun onCreateView(): View {
        widthScale(0.85f)
        return View.inflate(mContext, R.layout.dialog_vip_upgrade, null).also { content = it }
    }

    override fun setUiBeforShow() {
        val view = content ?: return
        view.findViewById<TextView>(R.id.vip_upgrade_title).text = data?.title ?: ""
        view.findViewById<TextView>(R.id.vip_upgrade_amount).text = data?.amount ?: ""
        view.findViewById<TextView>(R.id.vip_upgrade_content).text = data?.couponContent ?: ""
        view.findViewById<TextView>(R.id.vip_upgrade_expire).text = data?.expireDate ?: ""
        view.findViewById<View>(R.id.vip_upgrade_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.vip_upgrade_use).setOnClickListener {
            dismiss()
            BrowserActivity.launch(mContext, WebUrls.vipUrl, null)
        }
    }
}
