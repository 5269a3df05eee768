/*
 * Describes one catalogue entry: unit and class names and numbers, a page, and a page list index,
 * read from snake_case JSON keys.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class FingerReaderLesson(
    @SerializedName("unit_name")
    var unitName: String?,
    @SerializedName("unit_num")
    var unitNum: Int,
    @SerializedName("class_name")
    var className: String,
    @SerializedName("class_num")
    var classNum: Int,
    var page: Int,
    @SerializedName("page_list_index")
    var pageListIndex: Int
)
