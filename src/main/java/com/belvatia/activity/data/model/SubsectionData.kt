/*
 * A Parcelable section record that Gson fills from snake_case keys; the Parcelize plugin generates
 * its parcel code from the constructor properties.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * liveLessonInfo is the only nullable property here.
 */
@Parcelize
data class SubsectionData(
        @SerializedName("id") var id: Int,
        @SerializedName("score") var score: Int,
        @SerializedName("title") var title: String,
        @SerializedName("stars") var stars: Int,
        @SerializedName("is_exam") var isExam: Boolean = false,
        @SerializedName("class_type_name") var classTypeName: String,
        @SerializedName("live_lesson_info") var liveLessonInfo: LiveClass?
) : Parcelable
