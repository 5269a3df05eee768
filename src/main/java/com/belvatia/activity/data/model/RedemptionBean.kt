/*
 * Gson response model whose data wraps course_list, a list of records.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class RedemptionBean(var data: Data) : BaseBean() {
    data class Data(
        @SerializedName("course_list")
        var courseList: List<Record>
    )

    /**
     * One list entry, with a course title and a date kept as a raw string.
     */
    data class Record(
        @SerializedName("course_title")
        var course_title: String,
        @SerializedName("date")
        var date: String
    )
}
