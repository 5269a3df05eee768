package com.belvatia.activity.data.model

import com.belvatia.activity.data.source.ClassScoreCalculator

data class CourseScoreUpdateBean (
    var courseId: Int,
    var classId: Int,
    var isToday: Boolean,
    var score: Int,
    var star: Int,
    var first: Boolean
) {
    /** The older course answer page's form: the class's stars follow from its score. */
    constructor(courseId: Int, classId: Int, isToday: Boolean, score: Int, first: Boolean) :
            this(courseId, classId, isToday, score, ClassScoreCalculator.calculateStar(score), first)
}
