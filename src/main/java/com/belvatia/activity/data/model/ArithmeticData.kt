/*
 * Describes one chapter record that Gson builds from JSON and that Android can pass between
 * components as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ArithmeticData(
        var id: Int = 0,
        var chapter: String = "",
        var term: Int = 1,
        var grade: Int = 1,
        var edition: Int = 1,
        @SerializedName("cover_url")
        var coverUrl: String = "",
        @SerializedName("one_star")
        var oneStar: Int = 0,
        @SerializedName("two_star")
        var twoStar: Int = 0,
        @SerializedName("three_star")
        var threeStar: Int = 0,
        @SerializedName("on_line")
        var onLine: Boolean = false,
        var section: MutableList<SectionBean>? = null
) : Parcelable
