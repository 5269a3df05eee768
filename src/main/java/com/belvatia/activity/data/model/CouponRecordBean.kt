/*
 * Gson maps a list of coupon records onto this bean, whose BaseBean comes from the foxit panel
 * package, not from this model package.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CouponRecordBean(
        val data: List<Data>
) : com.foxit.uiextensions.modules.panel.bean.BaseBean() {

    /**
     * Gson ignores Kotlin nullability, so an absent key leaves a String null and a number zero.
     */
    data class Data(
            @SerializedName("id") var id: Int,
            @SerializedName("batch_id") var batch_id: Int,
            @SerializedName("title") var title: String,
            @SerializedName("price") var price: Double,
            @SerializedName("code") var code: String,
            @SerializedName("status") var status: Int,
            @SerializedName("start_date") var startDate: String,
            @SerializedName("end_date") var endDate: String
    )
}
