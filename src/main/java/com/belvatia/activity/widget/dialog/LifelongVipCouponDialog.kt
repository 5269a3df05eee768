package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.flyco.dialog.d.b.a_2
import com.belvatia.activity.R
import com.belvatia.activity.http.repository.CommonRepository

class LifelongVipCouponDialog(context: Context) : a_2<LifelongVipCouponDialog>(context) {

    private var clickListener: View.OnClickListener? = null

    /**
     * The listener takes effect only if set before c() runs.
     */
    fun setClickListener(clickListener: View.OnClickListener?) {
        this.clickListener = clickListener
    }

    override fun b(): View {
        c(0.8f)
        return View.inflate(context, 2131493106, null)
    }

    /**
     * The exposure event is reported every time this runs.
     */
    override fun c() {
        CommonRepository.instance.reportEvent("O_E_CouponPopExposure")
        findViewById<ImageView>(R.id.coupon).setOnClickListener(clickListener)
    }

}
