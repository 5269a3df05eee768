/*
 * Describes a coupon payload that Gson fills from JSON keys prefixed with coupon_. It sits under a
 * nullable data field on top of BaseBean.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class LifeLongVipUpgradeBean(val data: Data?) : BaseBean() {

    /**
     * Every field is nullable, so callers must handle keys missing from the response. The amount
     * stays a string rather than a number.
     */
    data class Data(
            @SerializedName("coupon_title")   val title: String?,    // 标题
            @SerializedName("coupon_amount")   val amount: String?,    // 价格
            @SerializedName("coupon_expire_time")   val expireDate: String?,    // 过期时间
            @SerializedName("coupon_expire_days")   val expireDays: Int?,    // 过期天数
            @SerializedName("coupon_name")   val couponName: String?,    // 名称
            @SerializedName("coupon_usage")   val couponUsage: String?,    // 优惠类型
            @SerializedName("coupon_content")   val couponContent: String?     // 优惠券描述
    )
}
