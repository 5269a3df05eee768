/*
 * Response wrapper whose data is a nullable SpeakingQuestionData list.
 */
package com.belvatia.activity.data.model

data class SpeakingClassBean(
        var data: List<SpeakingQuestionData>?
) : BaseBean()
