/*
 * Gson reads the JSON "data" boolean into the state property.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ThreeMinusTaskStatus(
    @SerializedName("data")
    var state: Boolean
) : BaseBean()
