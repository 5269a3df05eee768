/*
 * Wraps a list of SubjectQuestionLog in a mutable property, compared by value.
 */
package com.belvatia.activity.data.event

import com.belvatia.activity.data.model.SubjectQuestionLog

data class SubjectCharacterWordStatusNotify(var logs: List<SubjectQuestionLog>)
