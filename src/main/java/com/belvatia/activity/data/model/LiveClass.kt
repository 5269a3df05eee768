/*
 * Describes a live class read from JSON through Gson's snake_case keys and passed between Android
 * components as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Only teachers is nullable; the other fields are declared non-null.
 */
@Parcelize
data class LiveClass(
        @SerializedName("hint_text") var hintText: String,
        @SerializedName("class_cover") var classCover: String,
        @SerializedName("join_num") var joinNum: String,
        @SerializedName("live_status") var liveStatus: Int,
        @SerializedName("teacher_info") var teachers: List<TeacherInfo>?
) : Parcelable
