/*
 * Models a response whose data object holds content and subsection scores and stars as integers,
 * with SerializedName mapping snake_case JSON keys to camelCase fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ContentReportBean(val data: Data) : BaseBean() {
    data class Data(
        @SerializedName("content_score")   val contentScore   : Int,
        @SerializedName("content_star")    val contentStar    : Int,
        @SerializedName("subsection_score") val subSectionScore: Int,
        @SerializedName("subsection_star") val subSectionStar : Int
    )
}
