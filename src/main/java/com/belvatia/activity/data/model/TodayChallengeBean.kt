/*
 * Wraps a single nested Data object whose title and content text may both be null.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

class TodayChallengeBean(
    val data: Data
) : BaseBean() {

    /**
     * hasNext is filled from the has_today_task key, not a key named after it.
     */
    data class Data(
        val title: String?,
        val content: String?,
        @SerializedName("pop_type")
        val popType: Int,
        @SerializedName("has_today_task")
        var hasNext: Boolean
    )
}
