/*
 * Carries course banner data that Gson reads from JSON keys named by SerializedName, and that
 * Android can pass between components as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The url property, unlike the others, has no SerializedName key.
 */
@Parcelize
data class CourseBanner(
    @SerializedName("add_teacher_tip") val addTeacherTip: String?,
    @SerializedName("extra_info") val extraInfo: extraInfo?,
    @SerializedName("has_add_teacher") val hasAddTeacher: Boolean,
    @SerializedName("pop_data") val guideDialog: GuideDialog?,
    @SerializedName("sign_record_url") val signRecordUrl: String,
    @SerializedName("entrance") val entrance: String?,
    val url: String?
) : Parcelable {
}
