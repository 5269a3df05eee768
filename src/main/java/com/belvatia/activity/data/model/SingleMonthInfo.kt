package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * 单个签到信息
 */
data class SingleMonthInfo(
        @SerializedName("date")
        var date: String?,
        @SerializedName("status")
        var st: Int?
)
