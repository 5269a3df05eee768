/*
 * Wraps one Video record, whose nested class maps the id, title, video and image keys through
 * Gson's SerializedName.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class NewUserVideoBean(
        val data: Video
) {
        data class Video(
            @SerializedName("id")      var id: Int,
            @SerializedName("title")   var title: String,
            @SerializedName("video")   var video: String,
            @SerializedName("image")   var image: String
        )
}
