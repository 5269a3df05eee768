/*
 * Maps a live-course JSON response: the bean wraps Data, whose live_data object becomes LiveData
 * with cover, name and two stream URLs.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class CourseLiveBean(val data: Data): BaseBean() {
    @Parcelize
    data class Data(@SerializedName("live_data") val liveData: LiveData): Parcelable

    /**
     * Unannotated fields such as id, qid and length match JSON keys by their Kotlin names.
     */
    @Parcelize
    data class LiveData(val id: Int,
                        val qid: Int,
                        @SerializedName("cover_url") val cover: String?,
                        @SerializedName("live_name") val title: String?,
                        @SerializedName("live_sd_url") val sdUrl: String?,
                        @SerializedName("live_hd_url") val hdUrl: String?,
                        val length: Int) : Parcelable
}
