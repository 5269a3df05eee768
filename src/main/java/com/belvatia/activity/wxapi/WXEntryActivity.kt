package com.belvatia.activity.wxapi

import android.app.Activity
import android.os.Bundle
import com.belvatia.activity.ui.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * WeChat's callback screen (share and login results come back here); it has nothing to show and
 * closes at once. It also keeps the unpaid order whose coupon the home coupon dialog offered, with
 * the screen that offered it.
 */
class WXEntryActivity : Activity() {

    companion object {
        var couponId: Long? = null
            private set
        private var couponHost: WeakReference<BaseActivity>? = null

        fun setCouponId(id: Long?, activity: BaseActivity?) {
            couponId = id
            couponHost = activity?.let { WeakReference(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
