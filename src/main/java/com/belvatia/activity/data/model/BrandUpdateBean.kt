/*
 * Wraps a response payload holding study days, a class number and a wallet flag.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class BrandUpdateBean(val `data`: BrandUpdateData) : BaseBean() {

    /**
     * Gson fills each field by its JSON key and leaves it null when that key is absent, and
     * Parcelize lets this payload travel in an Intent or Bundle.
     */
    @Parcelize
    data class BrandUpdateData(
        @SerializedName("study_days")
        var studyDays: Int?,
        @SerializedName("class_num")
        var classNum: String?,
        @SerializedName("has_get_wallet")
        var hadGetRedPage: Boolean?,
    ) : Parcelable
}
