/*
 * Describes one share item by its category, image URL, optional template URL and id, and Parcelize
 * lets it travel in a Bundle.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DailyShareData(
        var category: Int,
        @SerializedName("img_url")
        var imgUrl: String,
        @SerializedName("templet_url")
        var template: String?,
        var id: Int): Parcelable
