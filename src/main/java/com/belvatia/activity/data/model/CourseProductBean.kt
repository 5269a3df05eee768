/*
 * Course product read by Gson and made Parcelable by Parcelize; keys such as good_id, has_selected
 * and edition map to renamed properties.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Among these fields only label and new are declared nullable.
 */
@Parcelize
data class CourseProductBean (
        @SerializedName("good_id") var goodId: Int,
        var title: String,
        @SerializedName("sale_num") var saleNum: Int,
        var subject: Int,
        var grade: String,
        var term: Int,
        @SerializedName("course_id") var courseId: Int,
        @SerializedName("has_selected") var selected: Boolean,
        var price: Float,
        var label: String?,
        var new: Boolean?,
        @SerializedName("edition") var editionName: String
): Parcelable
