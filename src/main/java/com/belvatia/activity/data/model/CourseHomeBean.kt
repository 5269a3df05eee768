package com.belvatia.activity.data.model

/**
 * data is nullable, so callers must handle a response without it.
 */
data class CourseHomeBean(
    var data: CourseHomeData?
) : BaseBean()
