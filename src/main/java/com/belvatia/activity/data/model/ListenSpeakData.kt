/*
 * Listening and speaking course record read by Gson. Its units list comes from the key catagroy,
 * and two flags mark each part as online.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ListenSpeakData(
    var id: Int,
    var count: Int,
    @SerializedName("catagroy")
    var units: List<ListenSpeakUnit>?,
    var grade: String,
    var edition: String,
    @SerializedName("listening_on_line")
    var listenOnLine: Boolean,
    @SerializedName("speaking_on_line")
    var speakOnLine: Boolean,
    @SerializedName("cover_img")
    var coverImg: String
)
