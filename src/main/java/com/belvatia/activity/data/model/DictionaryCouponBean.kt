/*
 * Response wrapper carrying has_ticket and free_days as integers, mapped from snake_case JSON keys
 * by Gson.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DictionaryCouponBean(val data: Data): BaseBean() {
    data class Data(
        @SerializedName(value = "has_ticket")
        val hasTicket: Int,
        @SerializedName(value = "free_days")
        val freeDays: Int
    )
}
