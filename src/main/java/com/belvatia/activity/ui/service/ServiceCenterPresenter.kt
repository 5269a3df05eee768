package com.belvatia.activity.ui.service

import android.content.Context
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.toast
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.http.repository.CommonRepository
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener

class ServiceCenterPresenter(
    private val context: Context?,
    private val view: ServiceQuestionView
) : ServiceQuestionPresenter, UnreadCountChangeListener {

    private var loginData: LoginData? = null

    override fun getServiceQuestions() {
        CommonRepository.get().getServiceQuestions(
            view as ServiceCenterActivity, { questions ->
                if (!questions.isNullOrEmpty()) {
                    view.showQuestions(questions!!)
                }
            }, {
                context?.run {
                    toast("获取常见问题失败")
                }
            })
    }

    override fun loadLoginInfo() {
        view.showLoginInfo(loginData)
    }

    override fun onUnreadCountChange(count: Int) {
        view.showUnreadCount(count)
    }

    override fun start() {
        if (view is ServiceCenterActivity) {
            loginData = view.intent?.getParcelableExtra("login")
        }
        if (Unicorn.getUnreadCount() > 0) {
            view.showUnreadCount(Unicorn.getUnreadCount())
        }
        Unicorn.addUnreadCountChangeListener(this, true)
    }

    override fun stop() {
        Unicorn.addUnreadCountChangeListener(this, false)
    }
}
