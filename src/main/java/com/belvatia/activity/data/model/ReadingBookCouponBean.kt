/*
 * Wraps a Gson-decoded list of coupons, each a Parcelable Data entry with name, value, status and
 * a start and end time; data is nullable, so a missing list stays null.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

data class ReadingBookCouponBean(
    var data: List<Data>?
) : BaseBean() {
    @Parcelize
    data class Data(
        var name: String,
        var value: String,
        //1可用 2已使用 3已过期
        var status: Int,
        @SerializedName("start_time")
        var startTime: String,
        @SerializedName("end_time")
        var endTime: String
    ) : Parcelable

    /**
     * Values of Data.status.
     */
    companion object {
        const val COUPON_AVAILABLE = 1
        const val COUPON_USED = 2
        const val COUPON_EXPIRED = 3
    }
}
