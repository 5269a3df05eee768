/*
 * Carries one nullable flag, read from the JSON key succeed into status.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class FixMakeCardInfoData(
    @SerializedName("succeed")
    var status: Boolean?
)
