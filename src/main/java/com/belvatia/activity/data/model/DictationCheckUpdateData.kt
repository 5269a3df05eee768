/*
 * Gson model that maps the JSON version_code integer to the version property.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DictationCheckUpdateData(
    @SerializedName("version_code")
    var version: Int
)
