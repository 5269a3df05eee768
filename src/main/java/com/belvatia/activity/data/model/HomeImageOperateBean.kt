/*
 * Gson model for a home image operation response: image, text content and a link read from
 * link_url.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class HomeImageOperateBean(var data: Data) : BaseBean() {

    data class Data(
        @SerializedName("link_url") var link: String?,
        var content: String?,
        var image: String?
    )

}
