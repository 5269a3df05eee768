/*
 * Holds one teacher's name and image string, both mutable and non-null.
 */
package com.belvatia.activity.data.model

data class CampTeacher(
    var name: String,
    var img: String
)
