/*
 * Gson model for a red page, holding a show flag, a redirect URL and two image URLs; only the flag
 * and the URL are declared nullable.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DayDayRedPageData(
    @SerializedName("need_show")
    var needShow:Boolean?,
    @SerializedName("redirect_url")
    var detailUrl :String?,
    @SerializedName("background_img_url")
    var bgImageUrl:String,
    @SerializedName("btn_img_url")
    var btnImageUrl:String
)
