/*
 * A book record in which Gson maps edition_name and cover_url explicitly, while the other fields
 * use their property names as keys.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SwitchBookData(
        @SerializedName("edition_name") var edition: String,
        var term: Int,
        var id: Int,
        var subject: Int,
        var grade: Int,
        @SerializedName("cover_url") var coverUrl: String
)
