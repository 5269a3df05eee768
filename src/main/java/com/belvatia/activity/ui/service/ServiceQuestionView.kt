/*
 * Screen callbacks for showing service questions, login data that may be null, and an unread
 * count.
 */
package com.belvatia.activity.ui.service

import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.ui.base.BaseView

interface ServiceQuestionView : BaseView {

    fun showQuestions(questions: List<ServiceQuestionData>)

    fun showLoginInfo(loginData: LoginData?)

    fun showUnreadCount(count: Int)

}
