/*
 * Registers the app with the vivo, OPPO, Huawei and Xiaomi push services so that each vendor's
 * device id reaches LaunchRepository.postRegisterId with a vendor tag. init runs the four
 * registrations in a fixed order, and they share no state with each other. Only the Huawei path
 * fetches its token here. The vivo, OPPO and Xiaomi ids arrive later through callbacks:
 * VivoPushMessageReceiverImpl, OppoPushListener and XiaomiMessageReceiver. The shared instance is
 * created lazily on first access.
 */
package com.belvatia.activity.push

import android.content.Context
import com.gyf.immersionbar.OSUtils
import com.belvatia.activity.http.repository.LaunchRepository
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.LogUtils
import com.heytap.mcssdk.callback.PushCallback
import com.heytap.mcssdk.mode.SubscribeResult
import com.huawei.hms.aaid.HmsInstanceId
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PushManager {

    /**
     * 大厂推送
     */

    companion object {
        val instance by lazy { PushManager() }
    }

    /**
     * Every registration runs on the caller's thread except the Huawei token request, which moves
     * into a coroutine. The Boolean from registerVivoPush is discarded.
     */
    fun init(context: Context) {
        registerVivoPush(context)
        registerOppoPush(context)
        registerHuaweiPush(context)
        registerXiaomiPush(context)
    }

    /**
     * Returns true and does nothing else when the device reports no vivo push support. Otherwise
     * it initializes the client, turns push on with VivoPushListener and returns false.
     */
    private fun registerVivoPush(context: Context):Boolean {
        return if (!PushClient.getInstance(context).isSupport) {
            true
        } else {
            PushClient.getInstance(context).initialize()
            PushClient.getInstance(context).turnOnPush(VivoPushListener)
            false
        }
    }

    private fun registerHuaweiPush(context: Context) {
        try {
            val huaweiInstance = HmsInstanceId.getInstance(context)
            // getToken blocks while it talks to HMS, so it runs in a GlobalScope coroutine. Its
            // failures happen inside that coroutine, which is why it has its own try/catch apart
            // from the outer one around getInstance.
            GlobalScope.launch {
                try {
                    val token = huaweiInstance.getToken(ConstantsUtils.huaweiAppId(), "HCM")
                    // A null or empty token is not posted; HuaweiMessageService.onNewToken can
                    // still deliver one later.
                    if (!token.isNullOrEmpty()) {
                        LaunchRepository.instance.postRegisterId(token, "huawei")
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun registerOppoPush(context: Context) {
        // Devices without OPPO push support skip registration. Otherwise the id comes back through
        // OppoPushListener.onRegister.
        if (!com.heytap.mcssdk.PushManager.isSupportPush(context)) {
            return
        }
        com.heytap.mcssdk.PushManager.getInstance().register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", OppoPushListener())
    }

    private fun registerXiaomiPush(context: Context) {
        // When OSUtils.isMIUI() returns false, Xiaomi registration is skipped and only a log line is written.
        if (!OSUtils.isMIUI()) {
            LogUtils.instance.error("非MIUI系统，不注册小米推送")
            return
        }
        try {
            // registerPush returns before any register id exists. XiaomiMessageReceiver posts the
            // id when the register result arrives.
            MiPushClient.registerPush(context, ConstantsUtils.miPushId(), ConstantsUtils.miPushKey())
            onXiaomiRegistered(context)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun onXiaomiRegistered(context: Context) {

    }

    /**
     * Only onRegister(code, registerId) does anything: it posts a non-null id tagged "oppo". Every other
     * callback is a no-op.
     */
    class OppoPushListener:PushCallback{
        override fun onRegister(code: Int, registerId: String?) {
            if (registerId != null) {
                val repository = LaunchRepository.instance
                repository.postRegisterId(registerId, "oppo")
            }
        }

        override fun onUnRegister(code: Int) {

        }

        override fun onGetPushStatus(code: Int, status: Int) {

        }

        override fun onSetPushTime(code: Int, value: String?) {

        }

        override fun onGetAliases(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onGetNotificationStatus(code: Int, status: Int) {

        }

        override fun onSetAliases(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onUnsetAliases(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onSetUserAccounts(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onUnsetUserAccounts(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onGetUserAccounts(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onSetTags(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onUnsetTags(code: Int, results: List<SubscribeResult?>?) {

        }

        override fun onGetTags(code: Int, results: List<SubscribeResult?>?) {

        }

    }

    /**
     * One shared object is passed to every turnOnPush call. State 0 is logged as success and any
     * other value as failure.
     */
    object VivoPushListener: IPushActionListener {
        override fun onStateChanged(state: Int) {
            if (state == 0) {
                LogUtils.instance.debug("turn on vivo push success")
            } else {
                LogUtils.instance.error("turn on vivo push fail")
            }
        }
    }
}
