/*
 * Gson-mapped response for a course-selection home screen: a BaseBean subclass wrapping Data,
 * which holds per-subject lists of SelectCourse sections, an optional camp entry and a list of
 * type entries. Each SelectCourse groups CourseProductBean items under one courseType and subject.
 * @SerializedName maps snake_case JSON keys onto differently named properties, and unannotated
 * properties use their own names.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SelectCourseHomeBean(var data: Data) : BaseBean() {
    /**
     * Only campInfo is declared nullable, so a missing training_entrance key gives null. Gson sets
     * fields by reflection, so the non-null lists can still end up null if their keys are absent.
     */
    data class Data(
        var chinese: List<SelectCourse>,
        var math: List<SelectCourse>,
        var english: List<SelectCourse>,
        @SerializedName("training_entrance")
        var campInfo: CampInfo?,
        @SerializedName("good_type_info")
        var mainTypes: List<TypeCourse>
    )

    data class TypeCourse(
        @SerializedName("good_type")
        var courseType: Int,
        @SerializedName("type_icon")
        var icon: String,
        @SerializedName("type_name")
        var name: String
    )

    data class CampInfo(
        var image: String, @SerializedName("jump_url")
        var url: String
    )

    data class SelectCourse(
        @SerializedName("good_type")
        var courseType: Int,
        @SerializedName("good_type_name")
        var typeName: String,
        @SerializedName("course_data")
        var courses: List<CourseProductBean>,
        var subject: Int
    ) {
        companion object {

            const val SYNC = 0
            const val SPECIAL = 2
            const val SEASON = 5
            const val SPRINT = 6

        }
    }
}
