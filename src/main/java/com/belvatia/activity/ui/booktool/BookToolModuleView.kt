/*
 * Gives the book tool module its own view type, adding nothing to AnswerView.
 */
package com.belvatia.activity.ui.booktool

import com.belvatia.activity.ui.main.course.answer.flow.AnswerView

interface BookToolModuleView : AnswerView
