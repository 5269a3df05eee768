package com.belvatia.activity.data.model

import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only primary-constructor properties are parcelled, so mp3Length returns to 0 after unparcelling
 * and then reports 10 or 0.
 */
@Parcelize
data class TeacherBean(
    var image: String,
    var name: String,
    var description: String,
    var mp3: String
) : BaseBean(), Parcelable {
    // Falls back to 10 when the length is unknown but an mp3 is present
    @SerializedName("mp3_length")
    var mp3Length: Int = 0
        get() =
            if (field > 0) field else if (!TextUtils.isEmpty(mp3)) 10 else 0
}
