/*
 * Describes a live lesson from JSON, with the same keys as LiveClass plus live_time, and every
 * field nullable so an absent key can stay null.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The class_cover key maps to the property classOver, not classCover.
 */
@Parcelize
data class LiveLessonInfo(
    @SerializedName("hint_text")
    var hintText: String?,
    @SerializedName("class_cover")
    var classOver: String?,
    @SerializedName("live_status")
    var liveStatus: Int?,
    @SerializedName("live_time")
    var liveTime : String?,
    @SerializedName("join_num")
    var joinNum :String?,
    @SerializedName("teacher_info")
    var teachList: List<TeachInfo>?
):Parcelable{
}
