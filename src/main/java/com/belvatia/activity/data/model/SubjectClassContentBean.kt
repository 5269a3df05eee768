/*
 * Holds a response whose data is a nullable list of content entries, each mapped from snake_case
 * JSON keys by Gson @SerializedName and made Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class SubjectClassContentBean(
    var data: List<Content>?
) : BaseBean() {

    @Parcelize
    data class Content(
        @SerializedName("content_id")
        var id: Int,
        var type: Int,
        var name: String,
        @SerializedName("sub_title")
        var subTitle: String?,
        @SerializedName("video_id")
        var videoId: Int?,
        @SerializedName("video_cover")
        var videoCover: String?,
        var score: Int = -1,
        @SerializedName("question_count")
        var examQuestionCount: Int = -1,
        @SerializedName("time_length")
        var examTime: Int = -1,
        @SerializedName("video_locked")
        var videolocked: Boolean,
        @SerializedName("video_times")
        var videoTimes: Int?,
        @SerializedName("question_unique_id")
        var videoUniqueId: Int = -1,
        @SerializedName("first_video_time")
        var isFirstVideo: Boolean = false
    ) : Parcelable
}
