package com.belvatia.activity.wxapi

import android.app.Activity
import android.os.Bundle
import com.belvatia.activity.ui.base.BaseActivity

/**
 * WeChat's callback screen (share and login results come back here); it has nothing to show and
 * closes at once. It also keeps the unpaid order whose coupon the home coupon dialog offered.
 */
class WXEntryActivity : Activity() {

    companion object {
        var couponId: Long? = null
            private set

        fun setCouponId(id: Long?, activity: BaseActivity?) {
            couponId = id
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
