/*
 * Gson response model. Data holds a list of course groups and the edition info. Each group has a
 * good type, a name, a subtitle and its RecommendCourse.Course entries.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class QualitySubjectCourse(
    val data: Data
) : BaseBean() {
    /**
     * Both fields are nullable, so readers must handle a response that lacks either key.
     */
    data class Data(
        @SerializedName("course_info")
        var courseInfo: List<CourseInfo>?,
        @SerializedName("edition_info")
        var editionInfo: EditionInfo?
    )

    /**
     * good_type keeps its JSON spelling as the Kotlin name, unlike its sibling fields.
     */
    data class CourseInfo(
        @SerializedName("good_type")
        var good_type: Int,
        @SerializedName("good_type_name")
        var goodTypeName: String,
        @SerializedName("subtitle")
        var subtitle: String,
        @SerializedName("course_data")
        var courseData: List<RecommendCourse.Course>
    )

    data class EditionInfo(
        @SerializedName("edition_name")
        var editionName: String,
        @SerializedName("edition_id")
        var editionId: Int
    )
}
