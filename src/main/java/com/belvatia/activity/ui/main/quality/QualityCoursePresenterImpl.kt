/*
 * Connects app-wide EventBus notifications to the course screen. start reloads the view first and
 * then registers on the default bus, and the fragment calls unregister in onDestroyView to stop
 * delivery. All handlers run on the main thread. A course status change only resets the current
 * page's scroll, while login and local info changes trigger a full reload.
 */
package com.belvatia.activity.ui.main.quality

import android.content.Context
import com.belvatia.activity.data.event.CourseStatusNotifyBean
import com.belvatia.activity.data.event.LocalInfoChangeNotification
import com.belvatia.activity.data.event.LoginNotifyBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class QualityCoursePresenterImpl constructor(context: Context?, private val view: QualityCourseView) :
    QualityCoursePresenter {

    override fun start() {
        view.reload()
        EventBus.getDefault().register(this)
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCourseStatusChanged(notify: CourseStatusNotifyBean) {
        view.refreshCurrentPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        view.reload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: LocalInfoChangeNotification) {
        view.reload()
    }
}
