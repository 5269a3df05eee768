/*
 * Outline payload; the JSON key select_type fills type, and the outline list is nullable.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CourseOutlineData(
        var length: Int,
        @SerializedName("select_type")var type: Int,
        var outline: MutableList<CourseOutlineItem>?
)
