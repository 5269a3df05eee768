/*
 * Item model read by Gson and passed between Android components as a Parcelable; fields map to
 * snake-case keys such as word_num.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Item(
    @SerializedName("id")
    var id: String,
    @SerializedName("title")
    var title: String,
    @SerializedName("grade")
    var grade: Int,
    @SerializedName("word_num")
    var wordNum: String,
    @SerializedName("locked")
    var locked: Boolean,
    @SerializedName("subtitle")
    var subtitle: String,
    @SerializedName("content")
    var content: String,
    @SerializedName("comment")
    var comment: String? = null
) : Parcelable
