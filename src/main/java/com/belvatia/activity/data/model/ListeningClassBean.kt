/*
 * Wraps a nullable QuestionData list for a listening-class response.
 */
package com.belvatia.activity.data.model

data class ListeningClassBean(var data: List<QuestionData>?) : BaseBean()
