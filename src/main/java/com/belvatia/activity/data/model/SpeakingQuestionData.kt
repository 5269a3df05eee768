/*
 * Holds one speaking question as Gson reads it from JSON, with snake_case keys mapped by
 * SerializedName, and as a Parcelable that Android components can pass to each other in a Bundle
 * or Intent.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel write and read code from the primary constructor properties, so
 * any field that must be carried has to stay in this constructor.
 */
@Parcelize
data class SpeakingQuestionData(
        var id: Int,
        var count: Int,
        var grade: String?,
        var edition: String?,
        var stem: String,
        var translate: String,
        var check: Boolean,
        @SerializedName("question_unique_id")
        var uniqueId: Long,
        @SerializedName("unit_name")
        var unitName: String?,
        @SerializedName("img_path")
        var imgPath: String,
        @SerializedName("isrecommended")
        var isRecommended: Boolean,
        @SerializedName("max_time")
        var maxTime: Double,
        @SerializedName("flow_id")
        var flowId: String?,
        @SerializedName("mp3_path")
        var mp3Path: String,
        @SerializedName("q_type")
        var qType: Int,
        @SerializedName("class_name")
        var className: String?
) : Parcelable
