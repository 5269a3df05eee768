/*
 * Response wrapper extending BaseBean whose nested Data maps the JSON is_on flag to on.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DeviceInfoBean(
    val data: Data
) : BaseBean() {
    data class Data(
        @SerializedName("is_on")
        var on: Boolean
    )
}
