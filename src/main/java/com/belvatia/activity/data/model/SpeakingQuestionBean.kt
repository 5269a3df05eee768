/*
 * Same shape as SpeakingClassBean: a nullable SpeakingQuestionData list under data.
 */
package com.belvatia.activity.data.model

data class SpeakingQuestionBean(var data: List<SpeakingQuestionData>?) : BaseBean()
