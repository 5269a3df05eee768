/*
 * Gson-mapped response whose Data reads its score from the content_score key and its nullable
 * subtitle from sub_title.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PostSubjectQuestionLogBean(
        var data: Data
) : BaseBean() {
    data class Data(
            @SerializedName("content_score")
            var score: Int,
            @SerializedName("sub_title")
            var subTitle: String?
    )
}
