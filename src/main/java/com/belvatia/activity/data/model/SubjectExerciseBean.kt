/*
 * Holds a nullable QuestionData list as data, extending BaseBean.
 */
package com.belvatia.activity.data.model

data class SubjectExerciseBean(var data: List<QuestionData>?) : BaseBean()
