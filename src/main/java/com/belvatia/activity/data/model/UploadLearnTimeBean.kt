/*
 * Holds learning-time totals in a nullable nested Data, so callers must null-check data before
 * reading total, today or receivedScholar.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class UploadLearnTimeBean(
    var data: Data?
) : BaseBean() {
    data class Data(
            @SerializedName("total_length")
            var total: Long,
           @SerializedName("today_length")
            var today: Long,
           @SerializedName("has_received")
            var receivedScholar: Boolean)
}
