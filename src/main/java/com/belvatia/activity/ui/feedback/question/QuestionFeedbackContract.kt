/*
 * Presenter contract: a start hook plus submitting a type and description.
 */
package com.belvatia.activity.ui.feedback.question

import com.belvatia.activity.ui.base.Startable

interface QuestionFeedbackContract: Startable {

    fun submit(type: String, content: String)
}
