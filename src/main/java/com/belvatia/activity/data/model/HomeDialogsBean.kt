/*
 * Gson-mapped home dialog response: BaseBean fields plus a nested Data holding image, text, day
 * count, online flag and snake_case-mapped entry and jump fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class HomeDialogsBean(var data: Data) : BaseBean() {

    data class Data(
        var image: String?,
        var content: String?,
        var days: Int,
        @SerializedName("entrance_type") var entranceType: Int?,
        var subtype: Int?,
        @SerializedName("jump_url") var jumpUrl: String? ,
        var online: Int
    )

}
