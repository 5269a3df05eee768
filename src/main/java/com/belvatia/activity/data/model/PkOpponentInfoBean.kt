/*
 * Response model for an opponent's profile, read from JSON whose id key fills opponentId.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

data class PkOpponentInfoBean(
        var data: Data
):BaseBean(){
    /**
     * Only the inner payload is Parcelable, not the wrapper.
     */
    @Parcelize
    data class Data(
            var nickname: String,
            var portrait: String,
            var province: String?,
            var city: String?,
            var grade: Int,
            @SerializedName("id")
            var opponentId:Long
    ):Parcelable
}
