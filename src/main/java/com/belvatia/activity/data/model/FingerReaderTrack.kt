/*
 * Describes one track on a page: a box given by left, up, right and down, a start and end time,
 * text with its translation, a score and an optional audio path.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Of all the fields, only mp3Path is declared nullable.
 */
@Parcelize
data class FingerReaderTrack(
    var left: Float,
    var up: Float,
    var right: Float,
    var down: Float,
    @SerializedName("start_time")
    var startTime: Float,
    @SerializedName("end_time")
    var endTime: Float,
    var translate: String,
    var text: String,
    @SerializedName("track_id")
    var trackId: Int,
    var score: Int,
    @SerializedName("mp3_path")
    var mp3Path: String?
): Parcelable
