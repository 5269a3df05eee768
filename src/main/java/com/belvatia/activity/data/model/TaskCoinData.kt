/*
 * Holds scholarship amounts from a task reward, read by Gson from snake_case keys, with the
 * amounts kept as strings.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class TaskCoinData(
//    原始获得奖学金数量
    @SerializedName("origin_increase_scholarship")
    var increaseScholarship: String,
//    实际获得奖学金数量
    @SerializedName("increase_scholarship")
    var realIncreaseScholarship: String,
    @SerializedName("total_scholarship")
    var totalScholarship: String,
    @SerializedName("missing_scholarship")
    var scholarUntilWish: String?,
    @SerializedName("vip_multiple")
    var vipMultiple: Int,
)
