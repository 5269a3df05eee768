/*
 * Gson maps a coupon response onto this bean: the data object nests a CouponInfo whose optional
 * list holds Coupon entries, and the nullable share fields beside it stay null when their keys are
 * absent. Data, CouponInfo and Coupon are Parcelable through @Parcelize, so the payload can travel
 * in an Intent or Bundle; ShareInfo is not.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class CouponBean(
    val data: Data
) : BaseBean() {
    // The new-user coupon's share state: how many invitees are left, the unpaid order and its time window.
    @SerializedName("left_count") var leftCount: String? = null
    @SerializedName("unpay_id") var unPayId: String? = null
    @SerializedName("create_time") var createTime: String? = null
    @SerializedName("end_time") var endTime: String? = null
    @SerializedName("share_info") var shareInfo: ShareInfo? = null

    data class ShareInfo(@SerializedName("avatar") var avatar: String?)

    @Parcelize
    data class Data(
        @SerializedName("image") var image: String?,
        @SerializedName("url") var url: String,
        @SerializedName("coupon_info") var couponInfo: CouponInfo
    ) : Parcelable

    @Parcelize
    data class CouponInfo(
            @SerializedName("latest_expire_time") var latestExpireTime: Int,
            @SerializedName("coupon_list") var couponList: List<Coupon>?
    ) : Parcelable

    @Parcelize
    data class Coupon(
        @SerializedName("name") var name: String?,
        @SerializedName("desc") var desc: String?,
        @SerializedName("value") var value: Int?,
        @SerializedName("expire_time") var expire_time: Int?,
        @SerializedName("vip_type") var vip_type: Int?
    ) : Parcelable

    companion object {
        const val TYPE_FOREVER = 1
        const val TYPE_TWO_YEAR = 2
        const val TYPE_ONE_YEAR = 3
    }
}
