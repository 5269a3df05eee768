/*
 * Holds the image value read from the JSON key img_url, which stays null when that key is absent.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CalligraphyWorkData(
        @SerializedName("img_url")
        var img: String?) : Parcelable
