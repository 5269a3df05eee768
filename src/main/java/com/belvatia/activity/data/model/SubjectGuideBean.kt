/*
 * Models a response whose nested Data payload Gson fills from snake_case keys, so has_next_task
 * becomes hasNext and pop_type becomes popupType.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SubjectGuideBean(var data: Data) : BaseBean() {
    data class Data(
            @SerializedName("to_subject") var toSbject: Int,
            @SerializedName("title") var title: String,
            @SerializedName("content") var content: String,
            @SerializedName("succeed") var succeed: Boolean,
            @SerializedName("has_next_task") var hasNext: Boolean,
            @SerializedName("pop_type") var popupType: Int
    )
}
