/*
 * Holds a nullable course id and an Int status, compared field by field.
 */
package com.belvatia.activity.data.event

data class CourseStatusNotifyBean(val courseId: Int?, val status: Int)
