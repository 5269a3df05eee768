/*
 * Gson model of a response whose data object holds the WeChat Pay fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class WechatPayBean(
    val data: Data
) : BaseBean() {
    data class Data(
        @SerializedName("package")
        val wxPackage: String,
        val timestamp: String,
        val sign: String,
        val partnerid: String,
        val appid: String,
        val prepayid: String,
        val noncestr: String
    )
}
