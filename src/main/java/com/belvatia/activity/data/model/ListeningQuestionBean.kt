/*
 * Wraps a nullable QuestionData list for a listening-question response.
 */
package com.belvatia.activity.data.model

data class ListeningQuestionBean(var data: List<QuestionData>?) : BaseBean()
