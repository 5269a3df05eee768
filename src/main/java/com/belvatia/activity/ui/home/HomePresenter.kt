/*
 * Drives the home screen's startup popups and background status calls. start() must run first,
 * because inflated() does nothing without the cached account. inflated() registers the push
 * client, asks the user to bind a phone if none is set, and otherwise checks for an app upgrade
 * and then fetches VIP status. When both finish, it shows at most one popup: the upgrade, else the
 * VIP renewal, else the praise prompt. resume() refreshes VIP and home status, and may end the
 * process.
 */
package com.belvatia.activity.ui.home

import android.content.Context

import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.Account
import com.belvatia.activity.data.model.AppUpgradeBean
import com.belvatia.activity.data.model.AppUpgradeData
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.DateUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.utils.XXBLog
import com.belvatia.activity.utils.applyUISchedulers
import com.igexin.sdk.PushManager

import io.reactivex.Observable

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

class HomePresenter(val context: Context?, private val view: HomeContract.View): HomeContract.Presenter {

    /**
     * Read once at construction and null when context is null, in which case inflated() and
     * resume() skip getUserHomeStatus.
     */
    private val version: String?

    init {
        version = if (context == null) {
            null
        } else {
            AppUtils.getPackageInfo(context)?.versionName
        }
    }

    /**
     * Set inside the subscription and read in its completion callback to choose the single popup
     * to show.
     */
    var showAppUpgrade = false
    var showVipRenew = false

    private var account: Account? = null
    var appUpgradeData: AppUpgradeData? = null
    var vip: VipBean? = null

    override fun start() {
        account = AccountUtils.instance?.getAccount()
    }

    override fun inflated() {
        if (context == null) return
        // The account cached by start(); without it this method returns before any request.
        val account = account ?: return

        PushManager.getInstance().getClientid(context)?.let {
            if (it.isNotEmpty()) {
                Repository.instance.postPushOnline(it)?.let { view.addDisposable(it) }
            }
        }

        version?.let {
            Repository.instance.getUserHomeStatus(it)?.let { it1 -> view.addDisposable(it1) }
        }

        // A phone of "0" also counts as unbound, and returning here skips every popup check.
        if (account.phone.isNullOrEmpty() || account.phone == "0") {
            view.bindPhone()
            return
        }
        val versionName = AppUtils.getPackageInfo(context)?.versionName ?: ""
        val observable1: Observable<AppUpgradeBean> = Repository.instance.checkAppUpgradeObservable(versionName)
        val observable2: Observable<VipBean> = Repository.instance.fetchVipObservable()

        // concat subscribes to the VIP request only after the upgrade request completes, so
        // showAppUpgrade is already settled when the VipBean arrives.
        val d = Observable.concat<BaseBean>(observable1, observable2).applyUISchedulers().subscribe({
            (it as? AppUpgradeBean)?.apply {
                // A failed status, missing data or type 0 means there is no upgrade to offer.
                if (!status || data == null || data!!.type == 0) {
                    return@apply
                }
                appUpgradeData = data
                showAppUpgrade = true
                if (data!!.type == 2) { // 类型为2时，剔除2天内已经显示过的版本更新
                    val lastCheckMills = PreferenceStore.getLastCheckAppUpgradeDate(context)
                    // For example, if the stored time was 1 day ago, the interval 1 is at most 2,
                    // so the popup stays hidden.
                    if (lastCheckMills != -1L && DateUtils.getIntervalDaysStrict(Date(lastCheckMills), DateUtils.getCurrentDate()) <= 2) {
                        showAppUpgrade = false
                    }
                }
                if (showAppUpgrade) {
                    // The timestamp is stored only when the popup will really show, so suppressed
                    // checks don't extend the 2-day window.
                    PreferenceStore.setLastCheckAppUpgradeDate(context, DateUtils.getCurrentDateMillisecond())
                }
                return@apply
            }

            (it as? VipBean)?.apply {
                if (status.not()) return@apply
                vip = this
                AccountUtils.instance?.updateVip(this)
                EventBus.getDefault().post(it)
                val now = DateTime.now()
                // For example, an active VIP with vipDays 5 becomes a renewal candidate.
                if (isVIP && vipDays.toLong() <= 7) {
                    showVipRenew = true
                }
                val startDate = PreferenceStore.getVipAlertDate(context, account.userId, versionName)
                // Already alerted today for this user and app version, so the alert is not
                // repeated.
                if (startDate.isNotEmpty() && CalendarUtils.isSameDay(now, DateTime.parse(startDate))) {
                    showVipRenew = false
                }

                // The date is recorded only when the VIP alert will show, because an upgrade popup
                // takes priority over it.
                if (!showAppUpgrade && showVipRenew) {
                    PreferenceStore.setVipAlertDate(context, account.userId, versionName, now.toString("yyyy-MM-dd"))
                }
            }

        },{

        },{
            // Completion callback. The priority is upgrade, then VIP renewal, then the praise
            // check; the second argument is true for every type except 2.
            if (showAppUpgrade) {
                val data = appUpgradeData!!
                view.showAppUpgrade(data, data.type != 2)
            } else if (showVipRenew) {
                // Uses the vipDays of the account cached in start(), not of the fetched VipBean.
                view.showVipAlert(this.account?.vipDays ?: 0)
            } else {
                // 判断是否弹出评论框
                proceedPraiseDialog(context)
            }
        })

        d?.let { view.addDisposable(it) }
    }

    override fun resume() {
        val d = Repository.instance.fetchVipStatus()
        d?.apply {
            view.addDisposable(this)
        }

        version?.let {
            Repository.instance.getUserHomeStatus(it)?.let { it1 -> view.addDisposable(it1) }
        }

        // The flag is cleared before the process is killed, so the next launch does not kill it
        // again.
        if (PreferenceStore.getTinkerSuccessRestartApp()) {
            XXBLog.e("Kill process!")
            PreferenceStore.setTinkerSuccessRestartApp(false)
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    /**
     * 判断是否需要在此次启动通过弹框请求评论应用
     */
    private fun proceedPraiseDialog(context: Context) {
        // 1.先获取上次弹窗时间
        val lastShowPraiseDialogDate = PreferenceStore.getLastShowPraiseDialogDate(context)
        // On the first call, this only records the time, so no praise dialog shows then.
        if (lastShowPraiseDialogDate == -1L) {
            PreferenceStore.setLastShowPraiseDialogDate(context, DateUtils.getCurrentDateMillisecond())
        } else {
            // 如果大于等于3天，说明需要弹窗
            if (DateUtils.getIntervalDaysStrict(DateUtils.getCurrentDate(), Date(lastShowPraiseDialogDate)) >= 3) {
                val praiseAppVersion = PreferenceStore.getPraiseAppVersionCode(context)
                val rejectOrPraised = PreferenceStore.getRejectOrPraised(context)
                val versionCode = AppUtils.getPackageInfo(context)?.versionCode ?: 0
                // Shows when the app version differs from the recorded one, or the user has
                // neither rejected nor praised. For example, stored 10 and current 11 shows the
                // dialog.
                if (praiseAppVersion != versionCode || !rejectOrPraised) {
                    view.showPraiseDialog()
                    PreferenceStore.setLastShowPraiseDialogDate(context, DateUtils.getCurrentDateMillisecond())
                    // A new version resets the rejected-or-praised flag, so the user is asked
                    // again for this version.
                    if (praiseAppVersion != versionCode) {
                        PreferenceStore.setPraiseAppVersionCode(context, versionCode)
                        PreferenceStore.setRejectOrPraised(context,  false)
                    }
                }
            }
        }
    }
}
