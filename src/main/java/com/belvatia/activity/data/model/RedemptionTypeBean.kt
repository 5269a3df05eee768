/*
 * Gson response model whose data carries a single integer type field.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class RedemptionTypeBean(val data: Data) : BaseBean() {
    data class Data(
        @SerializedName("type")
        var type: Int
    )
}
