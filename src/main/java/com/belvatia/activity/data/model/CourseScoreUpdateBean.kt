package com.belvatia.activity.data.model

data class CourseScoreUpdateBean (
    var courseId: Int,
    var classId: Int,
    var isToday: Boolean,
    var score: Int,
    var star: Int,
    var first: Boolean
)
