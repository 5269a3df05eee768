/*
 * Models a nested edition, grade and term tree read from JSON through Gson's SerializedName keys,
 * with each level flagged by is_default.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CourseStructureBean(
        var data: EditionList) : BaseBean() {

    /**
     * The edition list is nullable, so callers must handle a response that omits or nulls
     * edition_list.
     */
    data class EditionList(
            @SerializedName("edition_list")
            var list: MutableList<Edition>?
    )

    /**
     * Property edition_name keeps its snake_case JSON spelling, unlike gradeName and termName on
     * the lower levels.
     */
    data class Edition(@SerializedName("edition_name")
                       var edition_name: String,
                       @SerializedName("edition")
                       var edition: Int,
                       @SerializedName("is_default")
                       var isDefault: Boolean,
                       @SerializedName("grade_list")
                       var gradeList: MutableList<Grade>?
    )

    data class Grade (
            @SerializedName("grade_name")
            var gradeName: String,
            @SerializedName("grade")
            var grade: Int,
            @SerializedName("is_default")
            var isDefault: Boolean,
            @SerializedName("term_list")
            var termList: MutableList<Term>?)

    /**
     * Term is the leaf level and carries no child list.
     */
    data class Term (
            @SerializedName("term_name")
            var termName: String,
            @SerializedName("term")
            var term: Int,
            @SerializedName("is_default")
            var isDefault: Boolean)
}
