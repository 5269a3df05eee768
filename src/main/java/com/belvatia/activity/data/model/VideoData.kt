/*
 * Holds one video's metadata, with Gson mapping the JSON keys expire_time, sd_size and sd_url onto
 * camelCase properties.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoData(var id: Int,
                        var term: Int,
                        var title: String?,
                        var grade: Int,
                        var image: String?,
                        var edition: Int,
                        var url: String?,
                        var time: String?,
                        @SerializedName("expire_time") var expireTime: Long,
                        var subject: Int,
                        var size: Int,
                        @SerializedName("sd_size") var sdSize: Int,
                        @SerializedName("sd_url") var sdUrl: String?): Parcelable
