/*
 * Gson model of learning-time records: total_days, total and today lengths, and a nullable list of
 * per-date entries each with a finished flag.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class LearnTimeRecordBean(var data: Data) : BaseBean() {
    /**
     * All fields are var, so parsed values can be changed in place.
     */
    data class Data(@SerializedName("total_days") var totalDays: Int,
                    @SerializedName("total_length") var total: Long,
                    @SerializedName("today_length") var today: Long,
                    @SerializedName("record_data") var records: List<Item>?)

    data class Item(var date: String, var length: Long, @SerializedName("has_finished") var finished: Boolean)
}
