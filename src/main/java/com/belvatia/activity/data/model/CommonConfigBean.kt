/*
 * Gson-parsed list of entries, each pairing an image and content with an entrance type, subtype,
 * jump URL and online value.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CommonConfigBean(var data: List<Data>) : BaseBean() {
    data class Data(var image: String?, var content: String?,
                    @SerializedName("entrance_type") var type: Int,
                    var subtype: Int, @SerializedName("jump_url") var jumpUrl: String?, var online: Int)
}
