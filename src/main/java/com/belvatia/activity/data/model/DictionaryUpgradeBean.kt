/*
 * Response wrapper telling whether a newer dictionary exists, with its zip URL and version, mapped
 * from snake_case keys by Gson.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DictionaryUpgradeBean(val data: Data) : BaseBean() {
    data class Data(
        @SerializedName(value = "has_new_dictionary")
        val needUpgrade: Boolean,
        @SerializedName(value = "new_dictionary_url")
        val zipUrl: String,
        val version: Int
    )
}
