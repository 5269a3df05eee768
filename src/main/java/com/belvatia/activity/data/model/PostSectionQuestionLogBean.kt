/*
 * Gson-mapped response: inherited BaseBean fields plus a nested Data carrying score, section_score
 * and a nullable subtitle.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PostSectionQuestionLogBean(
        var data: Data
) : BaseBean() {
    data class Data(
            @SerializedName("score")
            var score: Int,
            @SerializedName("section_score")
            var sectionScore: Int,
            @SerializedName("subtitle")
            var subTitle: String?
    )
}
