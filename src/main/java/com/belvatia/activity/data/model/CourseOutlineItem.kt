/*
 * One outline entry, pairing a date and index with a title.
 */
package com.belvatia.activity.data.model

data class CourseOutlineItem(
        var date: String,
        var index: Int,
        var title: String
)
