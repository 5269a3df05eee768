/*
 * Pairs a nullable course id with its join or quit status.
 */
package com.belvatia.activity.data.model

data class CourseStatusNotifyBean(
        /**
         * 课程ID
         */
       var courseId: Int?,

        /**
         * status加入的是 1,退出的是 2
         */
        var status: Int
)
