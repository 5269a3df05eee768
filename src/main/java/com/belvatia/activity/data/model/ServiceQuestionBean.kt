/*
 * Response wrapper extending BaseBean; data stays null when JSON omits it.
 */
package com.belvatia.activity.data.model

data class ServiceQuestionBean(var data: List<ServiceQuestionData>?): BaseBean()
