/*
 * Links the service center screen to its presenter: the presenter reports unread counts, delivers
 * the question list and, after an online click, returns login data for opening chat.
 */
package com.belvatia.activity.ui.service

import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.ui.base.BasePresenter
import com.belvatia.activity.ui.base.BaseView

interface ServiceCenterContract {

    interface View:BaseView {

        fun unreadMessage(count:Int)

        fun onQuestionsLoaded(questions:List<ServiceQuestionData>)

        fun serviceChat(login:LoginData?)
    }

    interface Presenter:BasePresenter {

        fun stop()

        fun getServiceQuestions()

        fun onClickOnline()
    }
}
