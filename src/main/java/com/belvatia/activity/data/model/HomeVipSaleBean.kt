/*
 * Holds the JSON payload for a limited-time VIP offer, with Gson mapping the snake_case keys onto
 * the fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * used:vip限时专享
 */
data class HomeVipSaleBean(var data: Data) : BaseBean() {
    /**
     * These are the expected values of Data.status, which is read from the vip_good_status key.
     */
    companion object {
        //未开始
        const val STATUS_NOT_SALE = 1
        //进行中
        const val STATUS_SALE = 2
        //抢光了
        const val STATUS_SALE_OUT = 3
    }
    data class Data(
            @SerializedName("start_time")
            var startTime: Long?,
            @SerializedName("end_time")
            var endTime: Long?,
            @SerializedName("vip_good_status")
            var status: Int?,
            var stock: Int?

    )
}
