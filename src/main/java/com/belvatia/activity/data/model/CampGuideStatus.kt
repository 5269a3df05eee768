/*
 * Models guide progress as a nullable Data payload on top of BaseBean. The outer class and both
 * nested classes use Parcelize, so the whole tree can travel in a Bundle or Intent.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CampGuideStatus(val data: Data?) : BaseBean(), Parcelable {

    /**
     * moveValue has no SerializedName, so it binds to a JSON key of the same name. Its default of
     * 0 applies when Data is built in Kotlin.
     */
    @Parcelize
    data class Data(
        @SerializedName("guide_status")
        var guideStatusList: List<GuideStatus>?,
        @SerializedName("pop_data")
        var popData: GuideDialog?,
        @SerializedName("add_teacher_tip")
        var addTeacherTip: String = "",
        @SerializedName("has_add_teacher")
        var hasAddTeacher: Boolean? = true,
        var moveValue: Int = 0
    ) : Parcelable

    /**
     * tagId falls back to -1 when the constructor gets no tag.
     */
    @Parcelize
    data class GuideStatus(
        @SerializedName("finish_status")
        var finishStatus: Boolean,
        @SerializedName("desc")
        var desc: String,
        @SerializedName("tag_id")
        var tagId: Int = -1
    ):Parcelable
}
