/*
 * Wraps a list of SubjectQuestionLog; equality compares the list contents element by element.
 */
package com.belvatia.activity.data.event

import com.belvatia.activity.data.model.SubjectQuestionLog

data class SubjectDictationWordStatusNotify(val logs: List<SubjectQuestionLog>)
