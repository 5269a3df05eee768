/*
 * Marks the listening module's parent; it adds nothing to AnswerView.
 */
package com.belvatia.activity.ui.main.course.answer.listen

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface ListenContentView : AnswerView
