/*
 * Gson response model that extends BaseBean and carries the PK question list with its per-question
 * time limit.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PkQuestionsBean(
    var data: Data
) : BaseBean() {

    data class Data(
        var questions: List<PkQuestion>,
        //答题限定时间
        @SerializedName("question_time_length")
        var limitTime: Int
    )
}
