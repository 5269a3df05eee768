/*
 * Teacher name, head image and type, mapped from JSON keys by Gson and passed between components
 * as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeacherInfo(
        @SerializedName("name")
        var name: String,
        @SerializedName("head_img")
        var headImg: String,
        @SerializedName("teacher_type")
        var teacherType: String
): Parcelable
