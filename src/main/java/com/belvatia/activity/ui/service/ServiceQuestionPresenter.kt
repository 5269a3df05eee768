/*
 * Contract a service question presenter implements on top of Startable.
 */
package com.belvatia.activity.ui.service

import com.belvatia.activity.ui.base.Startable

interface ServiceQuestionPresenter : Startable {

    fun getServiceQuestions()

    fun stop()

    fun loadLoginInfo()

}
