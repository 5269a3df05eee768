/*
 * Holds the punch summary that PunchInfoBean carries, with Gson mapping the snake_case JSON keys
 * through SerializedName.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * Only campDuration is declared nullable here.
 */
data class PunchInfoData(
    @SerializedName("total_days")
    var totalDays: Int,
    @SerializedName("signin_status")
    var signInStatus: Int,
    @SerializedName("has_received_coin")
    var hasReceived: Boolean,
    var duration: Int,
    @SerializedName("training_duration")
    var campDuration: Int?,
    var scholarship: String//奖学金
)
