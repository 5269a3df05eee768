/*
 * Marker view interface that adds nothing to BaseView for this screen.
 */
package com.belvatia.activity.ui.feedback.question

import com.belvatia.activity.ui.base.BaseView

interface QuestionFeedbackView : BaseView {
}
