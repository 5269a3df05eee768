/*
 * Gson-mapped response holding the increase_scholarship and total_scholarship values as strings,
 * beside the inherited BaseBean fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PunchCoinBean(
        @SerializedName("increase_scholarship")
        var increaseScholarship: String,
        @SerializedName("total_scholarship")
        var totalScholarship: String
): BaseBean()
