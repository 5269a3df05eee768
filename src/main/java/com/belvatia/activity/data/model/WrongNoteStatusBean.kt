/*
 * A status response holding two Int flags, read by Gson from new_course_question and
 * new_others_question, that mark new course and other wrong questions.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class WrongNoteStatusBean(
        var data: Data
): BaseBean() {

    data class Data(
            @SerializedName(value = "new_course_question")
            var hasNewCourseWrong: Int,
            @SerializedName(value = "new_others_question")
            var hasNewOtherWrong: Int
    )
}
