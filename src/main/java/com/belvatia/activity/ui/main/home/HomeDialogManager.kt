/*
 * Builds and drives a queue of home-screen prompts, each entry pairing a data source (an
 * Observable of BaseBean), a DialogFilter that decides from that bean and from stored flags and
 * dates, and a DialogAction that calls the HomeDialogView and records that the prompt was shown.
 * All entries are added to a DialogQueue builder in the constructor, and the built queue is kept
 * in the dialog field. Callers then use showDialogs, hideDialogs and enqueueDialog to drive it.
 * Several actions pause and hide the queue from view callbacks. Most one-time or once-per-period
 * prompts persist a flag or a yyyy-MM-dd date in MmkvPreferences, which their filters read on
 * later passes.
 */
package com.belvatia.activity.ui.main.home

import android.content.Context
import android.content.DialogInterface
import com.belvatia.activity.AppLike
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.abtest.GuideABPreferences
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.BannerEntranceInfoBean
import com.belvatia.activity.data.model.BindParentBean
import com.belvatia.activity.data.model.CampVipCouponBean
import com.belvatia.activity.data.model.CouponBean
import com.belvatia.activity.data.model.HomeImageOperateBean
import com.belvatia.activity.data.model.LifeLongVipCouponPresentBean
import com.belvatia.activity.data.model.LifeLongVipUpgradeBean
import com.belvatia.activity.data.model.VipBean
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.HomeRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.CalendarUtils
import com.belvatia.activity.utils.NotificationUtils
import com.belvatia.activity.utils.StorageUtils2
import com.belvatia.activity.widget.HomeTaskGuideView
import com.belvatia.activity.widget.dialog.DialogQueue
import com.umeng.analytics.MobclickAgent
import com.yanzhenjie.permission.AndPermission
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * The view receives every UI call; context is used only to reach a MainActivity for the builder
 * and for analytics events.
 */
class HomeDialogManager(private val context: Context?, private val view: HomeDialogView) {

    /**
     * Null until the end of init; the actions below read it when they run, not when they are
     * created, so they see the built queue.
     */
    private var dialog: DialogQueue? = null

    init {
        // The safe cast passes null to the builder when context is not a MainActivity.
        val builder = DialogQueue.DialogQueueBuilder(context as? MainActivity)

        // The bean is true only for a guest with no stage chosen; AlwaysShowFilter itself accepts
        // any bean.
        builder.add(
            Observable.just(BaseBean(AppLike.instance.isGuest && AppLike.instance.selectedStage == -1)),
            AlwaysShowFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    // Resumes the queue, then registers a listener on the main dialog so that
                    // dismissing it pauses and hides the queue again.
                    dialog?.resume()
                    view.setMainDismissListener {
                        dialog?.pause()
                        dialog?.hide()
                    }
                }
            }
        )

        builder.add(Observable.just(BaseBean(true)), PhonePermissionFilter(), DismissThenShowAction())
        builder.add(
            Observable.just(BaseBean(AppLike.instance.isGuest)),
            PhonePermissionGrantedFilter(),
            MarkAndShowAction()
        )
        // The A/B flag is read once, at construction, so which guide entries exist is fixed for
        // this manager's lifetime.
        if (GuideABPreferences.isAbTestEnabled) {
            builder.add(
                Observable.just(BaseBean(!MmkvPreferences.isGuideHomeTrailChineseDone)),
                ChineseTrailAbFilter(),
                object : DialogQueue.DialogAction {
                    override fun <T : BaseBean> show(bean: T) {
                        view.showTaskGuide(null)
                        // Marking the camp trial done as well keeps CampLowTaskFilter from
                        // accepting if the A/B test is later off.
                        MmkvPreferences.isGuideHomeCampTrialDone = true
                        MmkvPreferences.isGuideHomeTrailChineseDone = true
                    }
                }
            )
        } else {
            builder.add(
                Observable.just(BaseBean(!AppLike.instance.isVip && !AppLike.instance.hasJoinedCampBefore)),
                CampLowTaskFilter(),
                object : DialogQueue.DialogAction {
                    override fun <T : BaseBean> show(bean: T) {
                        view.showCampHeadGuide()
                    }
                }
            )

            // This entry is registered only if both camp-trial guide flags were already set when
            // the manager was built.
            if (MmkvPreferences.isGuideHomeCampTrialDone && MmkvPreferences.isGuideHomeCampTrialFingerDone) {
                builder.add(
                    Observable.just(BaseBean(!MmkvPreferences.isGuideHomeTrailChineseDone)),
                    ChineseTrailCampFilter(),
                    object : DialogQueue.DialogAction {
                        override fun <T : BaseBean> show(bean: T) {
                            view.showTaskGuide(null)
                            MmkvPreferences.isGuideHomeTrailChineseDone = true
                        }
                    }
                )
            }
        }
        // The filter casts this config result to BannerEntranceInfoBean; the action sets the flag
        // that BannerEntranceFilter checks, making the prompt one-time.
        builder.add(
            CommonRepository.instance.fetchConfig(ConfigStore.ConfigItem.CAMP_ENTRANCE.value),
            BannerEntranceFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.showLearnTipDialog()
                    MmkvPreferences.isGuideBHomeCampDialog = true
                }
            }
        )


        builder.add(
            HomeRepository.instance.getCampVipCoupon(),
            CampVipCouponFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.showCampCoupon((bean as CampVipCouponBean).data)
                }
            }
        )

        builder.add(
            HomeRepository.instance.getLifeLongVipCouponPresent(),
            LifeLongVipCouponFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.showLifelongVipCouponDialog()
                    MmkvPreferences.isLifelongVipCouponShown = true
                }
            }
        )
        // Shows the coupon dialog only when the fetched coupon list is non-empty.
        builder.add(CommonRepository.instance.coupons, CouponFilter(), object : DialogQueue.DialogAction {
            override fun <T : BaseBean> show(bean: T) {
                view.showCouponDialog(bean as CouponBean)
            }
        })
        // The bean is true for a signed-in user whose phone is null, empty or the literal "0".
        builder.add(
            Observable.just(
                BaseBean(
                    !AppLike.instance.isGuest &&
                            (AppLike.instance.phone.isNullOrEmpty() || AppLike.instance.phone == "0")
                )
            ),
            PhoneCheckFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.openBindPhone()
                }
            }
        )
        // The filter ignores the bean and checks the stored server message directly.
        builder.add(Observable.just(BaseBean(true)), object : DialogQueue.DialogFilter {
            override fun <T : BaseBean> accept(bean: T): Boolean {
                return hasPendingMessage()
            }
        }, object : DialogQueue.DialogAction {
            override fun <T : BaseBean> show(bean: T) {
                showPendingMessage()
            }
        })

        builder.add(
            HomeRepository.instance.getHomeImageOperate(), object : DialogQueue.DialogFilter {
                override fun <T : BaseBean> accept(bean: T): Boolean {
                    return shouldShowHomeImage(bean)
                }
            }, object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    saveHomeImage(bean)
                }
            }
        )


        builder.add(UserRepository.instance.vipUpgrade, LifeLongVipUpgradeFilter(), object : DialogQueue.DialogAction {
            override fun <T : BaseBean> show(bean: T) {
                view.showLifelongVipUpgrade((bean as LifeLongVipUpgradeBean).data)
            }
        })

        // The filter also syncs VIP state as a side effect, so it runs its updates whenever the
        // queue evaluates this entry.
        builder.add(
            UserRepository.instance.vipInfo, object : DialogQueue.DialogFilter {
                override fun <T : BaseBean> accept(bean: T): Boolean {
                    return shouldShowVipPopup(bean)
                }
            }, object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    applyScoreUpdate()
                }
            }
        )

        builder.add(
            UserRepository.instance.bindParentInfo,
            object : DialogQueue.DialogFilter {
                override fun <T : BaseBean> accept(bean: T): Boolean {
                    return shouldShowBindParent(bean)
                }
            },
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    showTodayPrompt()
                }
            }
        )

        // Reports the notification state; while notifications are off, prompts at most once a day
        builder.add(Observable.just(BaseBean(true)),
            object : DialogQueue.DialogFilter {
                // Logs the notification state on every evaluation. When notifications are off, it
                // accepts at most once per calendar day by writing today's date before returning
                // true.
                override fun <T : BaseBean> accept(bean: T): Boolean {
                    val time = DateTime.now()
                    val map = HashMap<String, String>(1)
                    return if (NotificationUtils.isEnabled(AppLike.instance)) {
                        map["item"] = "开启"
                        MobclickAgent.onEvent(context, "H_E_NotificationEnable", map)
                        false
                    } else {
                        map["item"] = "关闭"
                        MobclickAgent.onEvent(context, "H_E_NotificationEnable", map)
                        val lastAlertDateStr = MmkvPreferences.notificationAlertDate
                        // Set when a date was stored and it falls on the same day as now, meaning
                        // the prompt was already shown today.
                        val isShow = if (lastAlertDateStr.isNotEmpty()) {
                            CalendarUtils.isSameDay(DateTime.parse(lastAlertDateStr), time)
                        } else {
                            false
                        }
                        if (isShow) {
                            false
                        } else {
                            MmkvPreferences.notificationAlertDate = time.toString("yyyy-MM-dd")
                            true
                        }
                    }
                }
            }, object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.showLowMemoryDialog()
                }
            })

        // The bean is true when external storage is not mounted or has under 100 MB free, e.g. 80
        // MB; CardSizeFilter accepts any bean.
        builder.add(
            Observable.just(
                BaseBean(
                    !StorageUtils2.isExternalStorageMounted() ||
                            StorageUtils2.getAvailableStorageMb() < 100
                )
            ), CardSizeFilter(),
            object : DialogQueue.DialogAction {
                override fun <T : BaseBean> show(bean: T) {
                    view.showLowStorageDialog()
                }
            }
        )

        dialog = builder.build()
    }

    /**
     * Clears the message after showing it, so hasPendingMessage rejects this entry afterwards.
     */
    private fun showPendingMessage() {
        val msg = ConfigStore.getServerMessage()
        if (msg != null) {
            view.showNoticeDialog(msg)
            ConfigStore.setServerMessage(null)
        }
    }

    /**
     * Stores today's date, which shouldShowVipPopup compares against to limit the expiry prompt to
     * once a day.
     */
    private fun applyScoreUpdate() {
        view.showVipExpireDialog(AppLike.instance.vipDays)
        val userScoreAlertDay = CalendarUtils.now().toString("yyyy-MM-dd")
        MmkvPreferences.vipAlertDate = userScoreAlertDay
    }

    /**
     * The alert date is keyed by user id, so each account on the device keeps its own weekly
     * schedule.
     */
    private fun showTodayPrompt() {
        view.showParentRewardDialog()
        val userId = AppLike.instance.userId
        MmkvPreferences.setBindParentAlertDate(
            userId,
            CalendarUtils.now().toString("yyyy-MM-dd")
        )
    }

    /**
     * Whenever the bean is a VipBean, it updates global VIP state, the stored account and EventBus
     * subscribers before deciding. It accepts only a VIP with seven or fewer days left and no
     * alert today: vipDays 3 with last alert yesterday gives true, while vipDays 8 gives false.
     */
    private fun shouldShowVipPopup(bean: BaseBean): Boolean {
        val vip = bean as? VipBean
        if (vip != null) {
            AppLike.instance.isVip = vip.isVIP
            AppLike.instance.vipDays = vip.vipDays
            AccountUtils.instance.updateVip(vip)
            EventBus.getDefault().post(vip)
            val date = CalendarUtils.now()
            if (vip.isVIP && vip.vipDays <= 7) {
                val lastAlertDate = MmkvPreferences.vipAlertDate
                return !(lastAlertDate.isNotEmpty() && CalendarUtils.isSameDay(
                    date,
                    DateTime.parse(lastAlertDate)
                ))
            }
        }
        return false
    }

    /**
     * Rejects a payload whose image is empty. Otherwise it accepts unless an image was already
     * recorded today, including when the bean is not a HomeImageOperateBean or has no data.
     */
    private fun shouldShowHomeImage(bean: BaseBean): Boolean {
        val homeImage = bean as? HomeImageOperateBean
        val data = homeImage?.data
        if (data != null && data.image.isNullOrEmpty()) {
            return false
        }
        val dailyAdDate = MmkvPreferences.dailyImageAdDate
        return if (dailyAdDate.isNotEmpty()) {
            !CalendarUtils.isSameDay(DateTime.parse(dailyAdDate), DateTime.now())
        } else {
            true
        }
    }

    /**
     * Accepts only an unbound account whose last alert is missing or at least seven days old: 6
     * days gives false, 7 gives true.
     */
    private fun shouldShowBindParent(bean: BaseBean): Boolean {
        val bindParent = bean as? BindParentBean
        val data = bindParent?.data
        if (data != null && !data.hasBind) {
            val date = CalendarUtils.now()
            val userId = AppLike.instance.userId
            val lastAlertDate = MmkvPreferences.getBindParentAlertDate(userId)
            return lastAlertDate.isEmpty() ||
                    CalendarUtils.daysBetween(DateTime.parse(lastAlertDate), date) >= 7
        }
        return false
    }

    /**
     * Shows and stamps today's date only when data is present, so a bean with no data leaves the
     * daily date unchanged.
     */
    private fun saveHomeImage(bean: BaseBean) {
        val homeImage = bean as? HomeImageOperateBean
        if (homeImage != null) {
            val data = homeImage.data
            if (data != null) {
                view.showImageOperateDialog(data)
                MmkvPreferences.dailyImageAdDate = CalendarUtils.now().toString("yyyy-MM-dd")
            }
        }
    }

    /**
     * Null and empty strings both count as no message.
     */
    private fun hasPendingMessage(): Boolean {
        val message = ConfigStore.getServerMessage()
        return !(message == null || message.isEmpty())
    }

    /**
     * Adds an entry to the already-built queue; does nothing if the queue is null.
     */
    fun <T : BaseBean> enqueueDialog(
        request: Observable<T>,
        filter: DialogQueue.DialogFilter,
        action: DialogQueue.DialogAction
    ) {
        dialog?.enqueue(request, filter, action)
    }

    fun showDialogs() {
        dialog?.show()
    }

    fun hideDialogs() {
        dialog?.hide()
    }

    /**
     * Once the permission request finishes, the view's callback pauses and hides the queue.
     */
    inner class DismissThenShowAction : DialogQueue.DialogAction {
        override fun <T : BaseBean> show(bean: T) {
            view.requestPhonePermission {
                dialog?.pause()
                dialog?.hide()
            }
        }
    }

    /**
     * The flag is set before the login check, so PhonePermissionGrantedFilter rejects this entry
     * on later passes.
     */
    inner class MarkAndShowAction : DialogQueue.DialogAction {
        override fun <T : BaseBean> show(bean: T) {
            MmkvPreferences.isGuideLoginDialog = true
            view.checkOneStepLogin {
                dialog?.pause()
                dialog?.hide()
            }
        }
    }

    /**
     * Casts without a check, so it expects only LifeLongVipCouponPresentBean; the action sets the
     * flag that makes it one-time.
     */
    class LifeLongVipCouponFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return !MmkvPreferences.isLifelongVipCouponShown && (bean as LifeLongVipCouponPresentBean).data.present
        }

    }

    /**
     * UI operations the manager triggers. The requestPhonePermission and checkOneStepLogin
     * callbacks, and the dismiss listener, let the queue pause and hide.
     */
    interface HomeDialogView {
        fun showCampHeadGuide()
        fun setMainDismissListener(listener: DialogInterface.OnDismissListener?)
        fun showCampCoupon(coupon: CampVipCouponBean.Data)
        fun showCouponDialog(data: CouponBean)
        fun showImageOperateDialog(image: HomeImageOperateBean.Data)
        fun showLifelongVipUpgrade(data: LifeLongVipUpgradeBean.Data?)
        fun showTaskGuide(listener: HomeTaskGuideView.DismissListener?)
        fun requestPhonePermission(next: () -> Unit)
        fun checkOneStepLogin(next: () -> Unit)
        fun showVipExpireDialog(days: Int)
        fun showNoticeDialog(message: String)
        fun showLowMemoryDialog()
        fun showLowStorageDialog()
        fun showLifelongVipCouponDialog()
        fun showLearnTipDialog()
        fun openBindPhone()
        fun showParentRewardDialog()
    }


    /**
     * Accepts only when the first banner has images, the stage (for guests) or grade (otherwise)
     * is below 5, the config switch is on, and the prompt has not been shown; it casts without a
     * check.
     */
    class BannerEntranceFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            val bannerEntranceInfoBean = bean as BannerEntranceInfoBean
            return !(bannerEntranceInfoBean.data.banners.isNullOrEmpty()) &&
                    !(bannerEntranceInfoBean.data.banners[0].images.isNullOrEmpty()) &&
                    ((if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade) < 5) &&
                    ConfigStore.getGuideHomeCampDialogEnabled() &&
                    !MmkvPreferences.isGuideBHomeCampDialog
        }
    }

    /**
     * Casts without a check; an empty or null coupon list rejects.
     */
    class CouponFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return !((bean as CouponBean).data.couponInfo.couponList.isNullOrEmpty())
        }
    }

    /**
     * A false status rejects without reading needPop.
     */
    class CampVipCouponFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            val dialogBean = bean as CampVipCouponBean
            return if (dialogBean.status) {
                dialogBean.data.needPop
            } else false
        }

    }

    /**
     * Accepts every bean.
     */
    class PhoneCheckFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return true
        }
    }

    class AlwaysShowFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean = true
    }


    // Accepts while the phone-state permission is missing; once granted, reports the device profile instead
    class PhonePermissionFilter : DialogQueue.DialogFilter {
        /**
         * Returns false when there is no top activity; profile and install tracking run only when
         * the permission is already granted.
         */
        override fun <T : BaseBean> accept(bean: T): Boolean {
            val topActivity = ActivityStack.instance.topActivity
            return if (topActivity != null) {
                (!AndPermission.hasPermissions(topActivity, "android.permission.READ_PHONE_STATE")).also {
                    if (!it) {
                        SensorsAnalyticsHelper.setImeiProfile()
                        SensorsAnalyticsHelper.trackAppInstall()
                    }
                }
            } else false
        }
    }

    /**
     * Accepts only when the permission is granted and the login guide has not been marked shown;
     * with no top activity it rejects.
     */
    class PhonePermissionGrantedFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            val topActivity = ActivityStack.instance.topActivity
            return (if (topActivity != null) {
                AndPermission.hasPermissions(topActivity, "android.permission.READ_PHONE_STATE")
            } else false) && !MmkvPreferences.isGuideLoginDialog
        }
    }


    /**
     * Reads the stored flag at evaluation time rather than the bean, so a flag set by an earlier
     * action also blocks this entry.
     */
    class ChineseTrailAbFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return !MmkvPreferences.isGuideHomeTrailChineseDone
        }
    }

    /**
     * A null or wrong-typed bean, or null data, counts as 0 days and rejects.
     */
    class LifeLongVipUpgradeFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            val lifeLongVip = (bean as? LifeLongVipUpgradeBean)
            return (lifeLongVip?.data?.expireDays ?: 0) > 0
        }
    }

    /**
     * Accepts every bean.
     */
    class CardSizeFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return true
        }
    }

    /**
     * Uses a bound of 6 or lower, unlike the below-5 bound in BannerEntranceFilter, and rejects
     * once the camp trial guide is done.
     */
    class CampLowTaskFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return (if (AppLike.instance.isGuest) AppLike.instance.selectedStage else AppLike.instance.grade) <= 6 && !MmkvPreferences.isGuideHomeCampTrialDone
        }
    }

    /**
     * Rejects once the Chinese trial guide flag is set, which this entry's action does.
     */
    class ChineseTrailCampFilter : DialogQueue.DialogFilter {
        override fun <T : BaseBean> accept(bean: T): Boolean {
            return !MmkvPreferences.isGuideHomeTrailChineseDone
        }
    }
}
