/*
 * Carries punch, sign-in, coin and scholarship values as a Parcelable data class; Gson fills the
 * fields whose JSON keys differ from the property names through SerializedName, while duration and
 * showCoinButton are matched by their own names.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel writing and reading from the primary constructor's parameters, so
 * any property added to the constructor is included in the parcel automatically.
 */
@Parcelize
data class PunchData(
    var duration: Int,
    @SerializedName("total_days")
    var totalDays: Int,
    @SerializedName("total_course")
    var totalCourse: Int,
    @SerializedName("coin_num")
    var coin: Int,
    @SerializedName("has_received_coin")
    var hasReceivedCoin: Boolean,
    var showCoinButton: Boolean,
    @SerializedName("is_signed")
    var isSigned: Boolean,
    @SerializedName("signin_status")
    var signInStatus: Int,
    @SerializedName("signin_num")
    var signInNum: Int,
    @SerializedName("is_finished")
    var isFinished: Boolean,
    @SerializedName("missing_scholarship")
    var untilWishScholar: String?,
    @SerializedName("origin_increase_scholarship")
    var increaseScholar: String? = "0.0",
    @SerializedName("increase_scholarship")
    var vipIncreaseScholar: String? = "0.0",
    @SerializedName("scholarship")
    var totalScholar : String,
    /**
     * vip可增加次数
     */
    @SerializedName("vip_multiple")
    var vipMultiple: Int
) : Parcelable
