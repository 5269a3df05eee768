/*
 * Carries the teacher, texts, button label and type for a guide dialog, read from snake_case JSON
 * keys through Gson and parcelable for passing between Android components.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Every field is a mutable var, and only tagId has a default, -1, so callers may leave it out.
 */
@Parcelize
data class GuideDialog(
    @SerializedName("teacher_icon") var teacherIcon: String,
    @SerializedName("teacher_name") var teacherName: String,
    @SerializedName("tip") var tip: String,
    @SerializedName("title") var title: String,
    @SerializedName("warning") var warning: String,
    @SerializedName("button_content") var buttonContent: String,
    @SerializedName("desc") var desc: String,
    @SerializedName("type") var type: Int,
    @SerializedName("tag_id") var tagId: Int = -1  //标记哪个page显示的
) : Parcelable
