/*
 * Holds teacher details that Gson reads from head_img, name and teacher_type; @Parcelize generates
 * the Parcelable code, so it can be passed through Intents.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeachInfo(
    @SerializedName("head_img")
    var headImg: String,
    @SerializedName("name")
    var name: String,
    @SerializedName("teacher_type")
    var teacherType: String
) : Parcelable
