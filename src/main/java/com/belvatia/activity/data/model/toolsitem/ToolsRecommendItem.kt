/*
 * Models a recommendation: RecommendBean extends BaseBean with one required RecommendData, while
 * ToolsRecommendItem keeps an optional RecommendData that starts as null.
 */
package com.belvatia.activity.data.model.toolsitem

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.data.model.BaseBean

data class ToolsRecommendItem(
    var data: RecommendData? = null
) {

    data class RecommendBean(
        var data: RecommendData
    ) : BaseBean()

    /**
     * JSON good_id maps to pid and class_id to classId, and image and title may be null.
     */
    data class RecommendData(
        @SerializedName("class_id")
        var classId: Int,
        var image: String?,
        var title: String?,
        var subject: Int,
        @SerializedName("good_id")
        var pid: Int
    )
}
