/*
 * Gson model holding the integer work identifier from JSON key work_id, plus BaseBean fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class UploadWritingWorkBean(
        @SerializedName("work_id")
        var workId: Int
) : BaseBean()
