/*
 * Response wrapper extending BaseBean whose nested Data maps the JSON device_entrance integer to
 * entrance.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DeviceManageEntranceBean(
    var data: Data
) : BaseBean() {
    data class Data(
        @SerializedName("device_entrance")
        var entrance: Int
    )
}
