/*
 * Hands the payload of each course-outline response to a success callback.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.CourseOutlineBean
import com.belvatia.activity.data.model.CourseOutlineData

import io.reactivex.functions.Consumer

internal class CourseOutlineConsumer(
        private val success:(data: CourseOutlineData) -> Unit
) : Consumer<CourseOutlineBean> {

    override fun accept(data: CourseOutlineBean) {
        // A null payload throws NullPointerException here, so success never receives null.
        success.invoke(data.data!!)
    }

}
