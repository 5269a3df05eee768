/*
 * Drives the course home screen. subscribe registers this presenter on the default EventBus and
 * then either shows the course list for a guest or loads the home page; stop unregisters it.
 * Login, tab-switch and VIP events arrive on the main thread and become view calls.
 * requestHomePage asks CourseRepository for the default tab and updates the view's tab on both
 * success and failure.
 */
package com.belvatia.activity.ui.main.course

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.model.SwitchCourseTabBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.http.repository.CourseRepository
import com.belvatia.activity.toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseHomePresenter(
        private val context: Context?,
        private val view: CourseView) : CoursePresenter {

    /**
     * Whether a successful home-page load also opens the select page. It stays true until start
     * reads the fragment argument, so start should run before subscribe.
     */
    private var directToSelect: Boolean = true

    private var tabIndex: Int = 1

    override fun start() {
        directToSelect = (view as CourseHomeFragment).arguments?.getBoolean("shouldDirect2Select", false) ?: false
    }

    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        // Status 1 hides the login prompt and reloads the home page, status 2 only shows the
        // course list, and any other status is ignored.
        when (loginNotify.status) {
            1 -> {
                view.hideLoginPrompt()
                requestHomePage()
            }
            2 -> {
                view.showCourseList()
            }
        }
    }

    /**
     * Because the event is sticky, a tab switch posted before registration is still delivered when
     * subscribe registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSwitchTab(switchTab: SwitchCourseTabBean) {
        view.showTab(switchTab.tab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusLoaded(vip: VipBean) {
        val icon = when (vip.floatWindowType) {
            0 -> 2131558562
            1 -> 2131558561
            2 -> 2131558563
            else -> null
        }
        view.setFloatWindowIcon(icon)
    }

    fun requestHomePage() {
        view.showLoadingView()
        CourseRepository.instance.findDefaultTab((view as CourseHomeFragment), {
            // A result of -1 means there is no default, so tab 1 is used; a result of 3 stays 3.
            tabIndex = if (it == -1) 1 else it
            if (directToSelect) view.showSelectPage()
            view.updateTab(tabIndex)
        }, {
            if (it.code == 10001) {
                context?.toast("请重新登录")
                view.showSessionExpired()
            }
            // This runs for every error, so the view falls back to the last stored tabIndex, which
            // is 1 before any success.
            view.updateTab(tabIndex)
        })
    }

    override fun subscribe() {
        EventBus.getDefault().register(this)
        if (AppLike.instance.isGuest) {
            view.showCourseList()
        } else {
            requestHomePage()
        }
    }
}
