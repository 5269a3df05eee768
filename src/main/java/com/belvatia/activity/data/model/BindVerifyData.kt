/*
 * Gson maps the JSON key phone_status onto the integer status field.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class BindVerifyData(
    @SerializedName("phone_status")
    var status: Int
)
