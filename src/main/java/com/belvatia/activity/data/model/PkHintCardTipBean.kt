/*
 * Gson model of three card counts read from snake_case keys.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PkHintCardTipBean(var data: Data) : BaseBean() {
    /**
     * Properties are var, so the counts can still change after parsing.
     */
    data class Data(
            @SerializedName("effective_num") var available: Int,
            @SerializedName("used_num") var used: Int,
            @SerializedName("total_num") var total: Int
    )
}
