/*
 * Response reporting whether a course has begun, read from has_begin_course.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class HomeOpenCourseBean(var data: Data) : BaseBean() {

    data class Data(@SerializedName("has_begin_course") val hasBeginCourse: Boolean)

}
