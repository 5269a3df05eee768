/*
 * Records a guide's completion flag, description and tag id, read from JSON and parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * tagId falls back to -1 when the constructor call leaves it out.
 */
@Parcelize
data class GuideStatus(
    @SerializedName("finish_status") var finishStatus: Boolean,//是否完成
    @SerializedName("desc") var desc: String,  //描述
    @SerializedName("tag_id") var tagId: Int = -1  //标记哪个page显示的
) : Parcelable
