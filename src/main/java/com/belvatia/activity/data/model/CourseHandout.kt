/*
 * Gson maps a handout response into data.handoutList, each Handout holding a url, file name and
 * type code.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike the other beans, CourseHandout does not extend BaseBean.
 */
data class CourseHandout(var data: HandoutList) {
    data class HandoutList(
            @SerializedName("handout_list") var handoutList: List<Handout>)

    data class Handout(
            @SerializedName("url") val url: String,
            @SerializedName("file_name") val fileName: String,
            @SerializedName("type") val type: Int)
}
