/*
 * Holds one page of finger-reader content parsed from JSON, with snake_case keys mapped by
 * SerializedName, and is Parcelable so a page can be passed between Android components.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code; every field is nullable, so readers must handle pages with
 * missing tracks, audio or indices.
 */
@Parcelize
data class FingerReaderPage(
    @SerializedName("unit_name")
    var unitName: String?,
    @SerializedName("unit_num")
    var unitNum: Int?,
    @SerializedName("class_name")
    var className: String?,
    @SerializedName("class_num")
    var classNum: Int?,
    var tracks: ArrayList<FingerReaderTrack>?,
    var mp3: FingerReaderMp3?,
    @SerializedName("img_name")
    var imgName: String?,
    var page: Int?,
    @SerializedName("page_index")
    var pageIndex: Int?
) : Parcelable
