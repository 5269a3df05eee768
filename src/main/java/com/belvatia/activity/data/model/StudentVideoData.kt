/*
 * Holds one student video record that Gson fills from a JSON object. @Parcelize makes it
 * Parcelable so it can travel in a Bundle or Intent.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class StudentVideoData(var id: Int,
                            var grade: Int,
                            var name: String,
                            var province: String,
                            var city: String,
                            @SerializedName("course_good_id")
                            var pid: Int,
                            @SerializedName("expire_time")
                            var expireTime: Long,
                            @SerializedName("video_url")
                            var url: String) : Parcelable
