/*
 * Holds three flags telling whether begun, upcoming and finished courses exist.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CourseTypeBean (
    val data: Data
): BaseBean() {
    /**
     * Each Boolean maps to a snake_case JSON key through SerializedName.
     */
    data class Data(
        @SerializedName("has_begin_course")
        val hasBeginCourse: Boolean,
        @SerializedName("has_coming_course")
        val hasComingCourse: Boolean,
        @SerializedName("has_finished_course")
        val hasFinishedCourse: Boolean )

}
