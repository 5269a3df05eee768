/*
 * Connects the service page to the Unicorn SDK's unread count and to Repository's common
 * questions. start shows the current count and then registers this presenter as the listener; stop
 * passes the same listener with false. Question results come back through the DataSource callback
 * methods.
 */
package com.belvatia.activity.ui.service.single

import android.content.Context
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.ServiceQuestionData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.service.ServiceCenterContract
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.UnreadCountChangeListener

/**
 * The single-activity service page's presenter: the common questions, the unread count of the
 * online service and the chat opened with the login the page was given.
 */
class ServiceCenterPresenter(private val context: Context?, private val view: ServiceCenterContract.View) :
    ServiceCenterContract.Presenter, DataSource.ServiceQuestionsCallback, UnreadCountChangeListener {

    override fun start() {
        view.unreadMessage(Unicorn.getUnreadCount())
        // Passing true registers the listener; stop passes false with the same instance, so each
        // start should be matched by a stop.
        Unicorn.addUnreadCountChangeListener(this, true)
    }

    override fun stop() {
        Unicorn.addUnreadCountChangeListener(this, false)
    }

    override fun getServiceQuestions() {
        Repository.instance.getServiceQuestions(this)?.let { view.addDisposable(it) }
    }

    override fun onServiceQuestionLoaded(questions: List<ServiceQuestionData>) = view.onQuestionsLoaded(questions)

    override fun onServiceQuestionFail() = view.toast("获取常见问题失败")

    override fun onUnreadCountChange(count: Int) = view.unreadMessage(count)

    override fun onClickOnline() {
        // The login is read from the fragment arguments under "login"; if the view is not a
        // Fragment or the key is missing, null goes to serviceChat.
        view.serviceChat((view as? Fragment)?.arguments?.getParcelable<LoginData>("login"))
    }
}
