/*
 * Parcelable activity entry read by Gson, with title, icon, button and url strings and an integer
 * type that defaults to 1.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Activity (
    @SerializedName("title") var title: String? = "",
    @SerializedName("icon") var icon: String? = "",
    @SerializedName("button") var button: String? = "",
    @SerializedName("url") var url: String? = "",

    val type: Int = 1): Parcelable
