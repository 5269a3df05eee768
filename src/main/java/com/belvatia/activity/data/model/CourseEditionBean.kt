/*
 * Gson maps a response whose data is a list of subjects, each carrying its id, name and edition
 * list.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CourseEditionBean(
    val data: List<Data>
) : BaseBean()
{
    /**
     * hideTitle and selectIndex have no SerializedName mapping; their constructor defaults are
     * false and 0.
     */
    data class Data(
        @SerializedName("edition_list") var editionList: List<Edition>,
        @SerializedName("subject_name") var subjectName: String,
        @SerializedName("subject_id") var subjectId: Int,
        var hideTitle: Boolean = false,
        var selectIndex: Int = 0
    )

    data class Edition(
        @SerializedName("edition_id") var editionId: Int,
        @SerializedName("edition_name") var editionName: String
    )
}
