/*
 * Reads the jump_type key into Data.type. The companion constants give named values 1 and 2 for
 * that type.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CampOpenStyle(var data: Data): BaseBean() {
    data class Data(
        @SerializedName("jump_type")
        var type: Int
    )

    companion object {
        //跳转订阅号
        const val TYPE_SUBSCRIBE = 1
        //跳转小程序
        const val TYPE_MINI_PROGRAM = 2
    }
}
