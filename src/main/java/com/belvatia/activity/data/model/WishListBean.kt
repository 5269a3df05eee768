/*
 * Gson model of a wish list response holding a mutable list of gift entries.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

data class WishListBean(
    var data: ArrayList<Data>
) : BaseBean() {
    @Parcelize
    data class Data(
        @SerializedName("gift_id") var giftId: Int,
        var image: String,
        var scholarship: Float,
        var title: String,
        var selected: Boolean
    ) : Parcelable
}
