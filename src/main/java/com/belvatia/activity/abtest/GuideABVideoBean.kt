/*
 * Models a Gson-parsed reply whose data block carries one guide_video string, read under that
 * serialized name.
 */
package com.belvatia.activity.abtest

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.data.model.BaseBean

@Keep
data class GuideABVideoBean(val data: Data) : BaseBean() {

    @Keep
    data class Data(
            @SerializedName("guide_video")
            val guideVideo: String
    )
}
