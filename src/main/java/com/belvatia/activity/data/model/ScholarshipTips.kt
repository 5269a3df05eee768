/*
 * Gson model whose nested data object carries only the has_finished flag, read into hasFinished.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ScholarshipTips(
    var data: Bean
) : BaseBean() {
    data class Bean(
        @SerializedName("has_finished") var hasFinished: Boolean
    )
}
