/*
 * Gson model whose data holds one present_status flag, exposed as present.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class LifeLongVipCouponPresentBean(val data: Data) : BaseBean() {
    data class Data(@SerializedName("present_status") val present: Boolean)
}
