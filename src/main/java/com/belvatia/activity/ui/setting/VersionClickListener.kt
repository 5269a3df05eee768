/*
 * Shared, stateless click listener that opens the app market.
 */
package com.belvatia.activity.ui.setting

import android.view.View
import com.belvatia.activity.utils.DeviceUtils

object VersionClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        DeviceUtils.openAppMarket()
    }
}
