/*
 * Parcelable holder of icon, hint and title strings, read by Gson from same-named JSON keys, with
 * parceling code generated by @Parcelize.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class extraInfo(

    @SerializedName("icon")
    val icon: String,

    @SerializedName("hint")
    val hint: String,

    @SerializedName("title")
    val title: String
) : Parcelable
