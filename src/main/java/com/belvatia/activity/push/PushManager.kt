package com.belvatia.activity.push

import android.content.Context
import com.gyf.immersionbar.l
import com.belvatia.activity.http.repository.LaunchRepository
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.LogUtils
import com.heytap.mcssdk.g.b_2
import com.heytap.mcssdk.j.f_2
import com.huawei.hms.aaid.HmsInstanceId
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.h_2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Registers with each vendor push service. Every registration id reaches
 * LaunchRepository.postRegisterId, tagged with the vendor name.
 */
class PushManager {

    /**
     * 大厂推送
     */

    companion object {
        val instance by lazy { PushManager() }
    }

    /**
     * All four vendors are tried on every call, in this order. Each register method decides on its
     * own whether to do anything.
     */
    fun init(context: Context) {
        registerVivoPush(context)
        registerOppoPush(context)
        registerHuaweiPush(context)
        registerXiaomiPush(context)
    }

    /**
     * Returns true when vivo push is not supported and nothing is registered. Returns false once
     * initialize and turnOnPush have been called.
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
            // The token is fetched inside a coroutine, so init does not wait for it. A null or
            // empty token is not posted.
            GlobalScope.launch {
                val token = huaweiInstance.getToken(ConstantsUtils.huaweiAppId(), "HCM")
                if (!token.isNullOrEmpty()) {
                    LaunchRepository.getInstance().postRegisterId(token, "huawei")
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun registerOppoPush(context: Context) {
        if (!com.heytap.mcssdk.a_2.d(context)) {
            return
        }
        com.heytap.mcssdk.a_2.d().a(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", OppoPushListener())
    }

    private fun registerXiaomiPush(context: Context) {
        // When l.k() returns false, Xiaomi registration is skipped and only a log line is written.
        if (!l.k()) {
            LogUtils.instance.error("非MIUI系统，不注册小米推送")
            return
        }
        // Exceptions from registration are printed and swallowed, so they never escape init.
        try {
            h_2.c(context, ConstantsUtils.miPushId(), ConstantsUtils.miPushKey())
            onXiaomiRegistered(context)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun onXiaomiRegistered(context: Context) {

    }

    /**
     * Only b(code, registerId) does anything: it posts a non-null id tagged "oppo". Every other
     * callback is a no-op.
     */
    class OppoPushListener:b_2{
        override fun b(code: Int, registerId: String?) {
            if (registerId != null) {
                val repository = LaunchRepository.getInstance()
                repository.postRegisterId(registerId, "oppo")
            }
        }

        override fun a(code: Int) {

        }

        override fun a(code: Int, status: Int) {

        }

        override fun a(code: Int, value: String?) {

        }

        override fun a(code: Int, results: List<f_2?>?) {

        }

        override fun b(code: Int, status: Int) {

        }

        override fun b(code: Int, results: List<f_2?>?) {

        }

        override fun c(code: Int, results: List<f_2?>?) {

        }

        override fun d(code: Int, results: List<f_2?>?) {

        }

        override fun e(code: Int, results: List<f_2?>?) {

        }

        override fun f(code: Int, results: List<f_2?>?) {

        }

        override fun g(code: Int, results: List<f_2?>?) {

        }

        override fun h(code: Int, results: List<f_2?>?) {

        }

        override fun i(code: Int, results: List<f_2?>?) {

        }

    }

    object VivoPushListener: IPushActionListener {
        override fun onStateChanged(state: Int) {
            // A state of 0 is logged as success. Any other value is logged as failure.
            if (state == 0) {
                LogUtils.instance.debug("turn on vivo push success")
            } else {
                LogUtils.instance.error("turn on vivo push fail")
            }
        }
    }
}
