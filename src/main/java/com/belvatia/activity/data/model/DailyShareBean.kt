/*
 * Pairs a nullable list of daily share items with the count read from share_count.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class DailyShareBean(
        var data: List<DailyShareData>?,
        @SerializedName("share_count")
        var count: Int): BaseBean()
