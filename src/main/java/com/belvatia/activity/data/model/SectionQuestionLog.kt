/*
 * Score and log text for one question; the JSON key question_unique_id fills uniqueId, which is
 * kept apart from id.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SectionQuestionLog(
    @SerializedName("question_unique_id")
    var uniqueId: Long,
    var id: Long,
    var score: Int,
    var log: String
)
