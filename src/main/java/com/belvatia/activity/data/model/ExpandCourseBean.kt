/*
 * Response wrapper listing extra-class courses, each mapped from JSON by Gson where keys differ
 * from property names, such as title into classTitle and share_status into status.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * 课外班课程. <br></br>
 *
 * [data]   数据源
 */
data class ExpandCourseBean(var data: List<ExpandCourseData>?) : BaseBean() {
    /**
     * 课外班课程数据源.
     *
     * [classId]    课程id
     * [courseTitle]    课程名称
     * [classTitle]     课程描述
     * [status]     分享状态(0:未分享,1:已分享)
     */
    data class ExpandCourseData(
        @SerializedName("course_title")
        var courseTitle: String,
        @SerializedName("title")
        var classTitle: String,
        @SerializedName("class_id")
        var classId: Int,
        @SerializedName("share_status")
        var status: Int,
        var subject: Int,
        var image: String
    )

    /**
     * Values for ExpandCourseData.status, matching the share_status codes in its doc comment.
     */
    companion object {
        const val UNSHARED = 0
        const val SHARED = 1
    }
}
