package com.belvatia.activity.data.model

/**
 * [data]   数据源
 */
data class ExerciseBean(var data: List<QuestionData>?) : BaseBean()
