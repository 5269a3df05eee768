/*
 * Drives the "mine" screen from the stored account on AppLike.instance, EventBus events and
 * repository callbacks. start() must register the presenter before events arrive, and unregister()
 * detaches it. A UserHomeBean that arrives before homeLoaded is set is held in pendingUserHome and
 * shown by the next refreshUserInfo() call. Bind flags are stored by checkBindStatus() and read
 * later by refreshBindPrompt().
 */
package com.belvatia.activity.ui.main.mine

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.event.LocalInfoChangeNotification
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.data.event.RemoteInfoChangeNotification
import com.belvatia.activity.data.model.UserHomeBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.http.repository.ReadingBookRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.utils.GradeUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MinePresenter(context: Context?, private val view: MineView) : MinePresenterContract {

    /**
     * Latest home data received while homeLoaded was false, kept until refreshUserInfo can show
     * it.
     */
    private var pendingUserHome: UserHomeBean? = null
    /**
     * Once true, each incoming UserHomeBean is rendered at once instead of being held.
     */
    private var homeLoaded = false
    /**
     * Both bind flags start true, so refreshBindPrompt shows nothing until checkBindStatus has
     * stored real results.
     */
    private var assistantBound = true
    private var partnerBound = true

    fun refreshUserInfo() {
        if (AppLike.instance.isGuest) {
            view.showLoginPrompt()
        } else {
            with(AppLike.instance) {
                view.showAvatarInfo(avatar, gender)
                view.setName(userName ?: "")
                // A null display name from GradeUtils falls back to a fixed label.
                view.setGrade(GradeUtils.getDisplayGradeName(grade) ?: "\u4e00\u5e74\u7ea7")
                view.showVipStatus(isVip, vipDays)
            }
        }

        // Held home data is shown on the first refresh that finds it; after that homeLoaded stays
        // true and pendingUserHome is no longer read.
        if (!homeLoaded) {
            pendingUserHome?.let {
                showUserHome(it)
                homeLoaded = true
            }
        }
    }

    /** Shows the stored account at once and asks the server for the user's home data. */
    fun loadData() {
        refreshUserInfo()
        UserRepository.getInstance().refreshUserHome(view)
    }

    fun refreshBindPrompt() {
        // A missing partner takes precedence and shows the bind prompt with the assistant flag;
        // for example, partnerBound true and assistantBound false shows the phone prompt instead.
        if (!partnerBound) {
            view.showBindPrompt(assistantBound)
        } else if (!assistantBound) {
            view.showPhonePrompt()
        }
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        // Status 1 sets homeLoaded even when nothing was held, so later home events render
        // directly; status 2 resets the VIP and scholarship views to zero; other values are
        // ignored.
        when (loginNotify.status) {
            1 -> {
                refreshUserInfo()
                homeLoaded = true
            }
            2 -> {
                refreshUserInfo()
                view.showVipStatus(false, 0)
                view.showScholarship("0", 0, false)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(notify: LocalInfoChangeNotification) {
        refreshUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVipStatusLoaded(vip: VipBean) {
        with(AppLike.instance) {
            view.showVipStatus(isVip, vipDays)
        }
    }

    /**
     * Because the subscription is sticky, a UserHomeBean posted before registration is still
     * delivered when start() registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUserHomeStatusLoaded(userHomeBean: UserHomeBean) {
        if (homeLoaded) {
            showUserHome(userHomeBean)
        } else {
            pendingUserHome = userHomeBean
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChanged(accountNotification: RemoteInfoChangeNotification) {
        refreshUserInfo()
    }

    override fun start() {
        EventBus.getDefault().register(this)
    }

    fun checkBindStatus() {
        // The view must be a MineFragment, or the cast throws; the empty failure callback leaves
        // both flags unchanged.
        UserRepository.getInstance().loadBindStatus(
            view as MineFragment, { isPartnerBound, isAssistantBound ->
                partnerBound = isPartnerBound
                assistantBound = isAssistantBound
                view.showBindStatus(isPartnerBound, isAssistantBound)
            }, { })
    }

    fun checkReadingBookCoupons() {
        ReadingBookRepository.instance.loadCoupons(view as MineFragment, { list ->
            if (list.isNullOrEmpty()) view.hideCoupons() else view.showCoupons()
        }, {
            view.hideCoupons()
        })
    }

    private fun showUserHome(bean: UserHomeBean) {
        // An assistant counts only when its id is not -1 and its name is non-empty; `and`
        // evaluates both sides, and missing data gives false.
        val hasAssistantTeacher = bean.data?.assistTeacher?.run {
            (id != -1) and name.isNotEmpty()
        } ?: false
        bean.data?.run {
            view.showEnrollPartner(isEnrollPartner)
        }
        // Missing data shows a scholarship of "0" and a weekly paper count of 0.
        view.showScholarship(bean.data?.scholarship ?: "0", bean.data?.weeklyPaper ?: 0, hasAssistantTeacher)
    }
}
