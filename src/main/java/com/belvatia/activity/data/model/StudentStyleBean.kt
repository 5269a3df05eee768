/*
 * Holds a parsed response whose data is a nullable list of student entries. Each entry is
 * Parcelable through @Parcelize.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

data class StudentStyleBean(
        var data: List<StudentStyleData>?) : BaseBean() {

    @Parcelize
    data class StudentStyleData(@SerializedName("cover_url")
                           var cover: String,
                           var grade: Int,
                           var name: String,
                           var province: String,
                           var city: String,
                           @SerializedName("id")
                           var videoId: Int) : Parcelable
}
