/*
 * Gson response model whose data object holds an integer code and a msg string.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class RedemptionCourseBean(val data:Data):BaseBean(){


    data class Data(
        @SerializedName("code")
        var code:Int,
        @SerializedName("msg")
        var msg:String
    )

}
