/*
 * Gson model for a pop-up window style. The JSON keys image_version and student_count map to type
 * and students, and url and params are optional.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PopWindowStyleBean(
        val data: Data
) : BaseBean() {

    data class Data(
            @SerializedName("image_version")
            val type: Int,
            @SerializedName("student_count" )
            val students : Int,
            //地址
            val url: String?,
            //参数
            val params: String?
    )
}
