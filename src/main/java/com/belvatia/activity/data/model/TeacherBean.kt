package com.belvatia.activity.data.model

import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class TeacherBean(
    var image: String,
    var name: String,
    var description: String,
    var mp3: String,
    @SerializedName("mp3_length")
    private var mp3LengthValue: Int = 0
) : BaseBean(), Parcelable {
    // Falls back to 10 when the length is unknown but an mp3 is present
    var mp3Length: Int
        get() =
            if (mp3LengthValue > 0) mp3LengthValue else if (!TextUtils.isEmpty(mp3)) 10 else 0
        set(value) { mp3LengthValue = value }
}
