/*
 * Gson model of a response carrying one popup from xby_vip_pop: image, need_pop flag and jump_url.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

data class LearnPagePopBean(val data: Data) : BaseBean() {
    data class Data(
            @SerializedName(value = "xby_vip_pop")
            val xbyVipPop: CampCourseVipPop,
    )

    @Parcelize
    data class CampCourseVipPop(
            @SerializedName("image")
            val image: String,
            @SerializedName("need_pop")
            val showPop: Boolean,
            @SerializedName("jump_url")
            val jump_url:String
    ) : Parcelable
}
