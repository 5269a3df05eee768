/*
 * Shows a coupon image at width scale 0.8. Each time its UI is prepared it reports a
 * coupon-exposure event through CommonRepository, and taps on the image go to a listener that the
 * caller supplies.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.http.repository.CommonRepository

class LifelongVipCouponDialog(context: Context) : BaseDialog<LifelongVipCouponDialog>(context) {

    private var clickListener: View.OnClickListener? = null

    /**
     * Call this before showing the dialog, because setUiBeforShow attaches whatever listener is
     * held at that moment; null leaves the coupon image with no click handler.
     */
    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_lifelong_vip_coupon, null)
    }

    override fun setUiBeforShow() {
        CommonRepository.instance.reportEvent("O_E_CouponPopExposure")
        findViewById<ImageView>(R.id.coupon).setOnClickListener(clickListener)
    }

}
