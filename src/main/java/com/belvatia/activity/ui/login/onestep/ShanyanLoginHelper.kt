package com.belvatia.activity.ui.login.onestep

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chuanglan.shanyan_sdk.a_2
import com.chuanglan.shanyan_sdk.f.b_2
import com.chuanglan.shanyan_sdk.f.c_2
import com.chuanglan.shanyan_sdk.f.e_2
import com.chuanglan.shanyan_sdk.f.f_2
import com.chuanglan.shanyan_sdk.f.g_2
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.LoginRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.login.LoginActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils

class ShanyanLoginHelper {

    companion object {
        /**
         * The default `lazy` is synchronized, so only one helper is built and the SDK setup in
         * `init` runs once, on first access to `instance`.
         */
        val instance by lazy {
            ShanyanLoginHelper()
        }
    }

    private val tag = ShanyanLoginHelper::class.java.simpleName

    /**
     * Starts at 0 so the first prefetch is never held back by the 10-second check.
     */
    private var lastPrefetchTime = 0L

    init {
        //初始化闪验SDK
        a_2.i().a(AppLike.instance, ConstantsUtils.shanyanId(), ConstantsUtils.shanyanKey(), object : c_2 {
            // The init result is only logged; nothing retries, and later prefetch or pull calls go
            // ahead whatever code came back.
            override fun a(code: Int, result: String?) {
                if (code == 1002) {
                    Log.d(tag, "闪验初始化成功 result -> $result")
                } else {
                    Log.e(tag, "闪验初始化失败 code -> $code  reason -> $result")
                }
            }
        })
    }

    private object SwitchAccountListener: g_2 {
        override fun a(context: Context?, v: View?) {
            LoginActivity.start(AppLike.instance)
            a_2.i().a()
        }
    }

    private object SmsLoginListener: g_2 {
        override fun a(context: Context?, v: View?) {
            LoginActivity.start(AppLike.instance)
            a_2.i().a()
        }
    }

    private fun showOneStepLoginView() {
        val switchText = TextView(AppLike.instance)
        switchText.text = "切换账号"
        switchText.textSize = 14f
        switchText.setTextColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_switch_text))
        val switchParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        switchParams.setMargins(0,
            DensityUtils.dp2px(140f),0,0)
        switchText.layoutParams = switchParams

        val logoView = LayoutInflater.from(AppLike.instance).inflate(R.layout.global_logo_layout, null)
        val logoParams = RelativeLayout.LayoutParams(
            DensityUtils.dp2px(100f), DensityUtils.dp2px(100f))
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        logoView.layoutParams = logoParams

        val screenWidthDp = DensityUtils.px2dp(ScreenUtils.getScreenWidth())

        val builder = com.chuanglan.shanyan_sdk.g.a_2.b_2()
        builder.a(true, screenWidthDp, 330, 0, 0, true)

        builder.b("登录注册领取1元奖学金红包")
        builder.k(18)
        builder.j(20)
        builder.h(20)

        builder.c(ContextCompat.getDrawable(AppLike.instance, R.mipmap.btn_back_bg))
        builder.i(10)

        builder.b(ContextCompat.getDrawable(AppLike.instance, R.drawable.bg_one_step_login))
        builder.g(0)
        builder.e(0)
        builder.f(0)

        builder.l(15)
        builder.n(20)

        builder.m(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_login_number))
        builder.a(ContextCompat.getDrawable(AppLike.instance, R.drawable.shape_solid_white_corner_bottom))
        builder.a(40)
        builder.d(16)
        builder.b(85)
        builder.a("本机号码一键登录")
        builder.c(Color.WHITE)

        builder.a("用户协议", WebUrls.licenseUrl)
        builder.b("保密协议", WebUrls.confidentialityUrl)

        builder.p(12)
        builder.a("登录即同意", "、", "及", "并授权学宝获取本机号码")
        builder.a(true)
        builder.b(true)
        builder.a(ContextCompat.getColor(AppLike.instance, R.color.color_mine_children_selected_bg),
            ContextCompat.getColor(AppLike.instance, R.color.color_mine_func_bg))
        builder.o(10)

        builder.q(45)
        builder.r(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_switch_text))
        builder.s(12)
        builder.a(
            switchText,
            true,
            false,
            SwitchAccountListener
        )
        builder.a(logoView)
        val config = builder.a()
        a_2.i().a(config)
    }

    private fun showSmsLoginView() {
        val swichText = TextView(AppLike.instance)
        swichText.text = "短信验证码登录"
        swichText.textSize = 15f
        swichText.setTextColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_login_number))
        val switchParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        switchParams.setMargins(0,
            DensityUtils.dp2px(345f),0,0)
        swichText.layoutParams = switchParams

        val logoView = LayoutInflater.from(AppLike.instance).inflate(R.layout.global_logo_layout, null)
        val logoParams = RelativeLayout.LayoutParams(
            DensityUtils.dp2px(100f), DensityUtils.dp2px(100f))
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        logoView.layoutParams = logoParams

        val builder = com.chuanglan.shanyan_sdk.g.a_2.b_2()
        builder.b("")

        builder.c(ContextCompat.getDrawable(AppLike.instance, R.drawable.icon_one_step_login_close))
        builder.b(ContextCompat.getDrawable(AppLike.instance, R.drawable.bg_one_step_login))
        builder.g(82)
        builder.e(82)
        builder.f(63)

        builder.l(175)
        builder.n(20)

        builder.m(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_login_number))
        builder.a(ContextCompat.getDrawable(AppLike.instance, R.drawable.shape_solid_white_corner_bottom))
        builder.a(50)
        builder.d(16)
        builder.b(266)
        builder.a("本机号码一键登录")
        builder.c(Color.WHITE)

        builder.a("用户协议", WebUrls.licenseUrl)
        builder.b("保密协议", WebUrls.confidentialityUrl)

        builder.p(10)
        builder.a("登录即同意", "、", "及", "并授权学宝获取本机号码")
        builder.a(true)
        builder.b(true)
        builder.a(ContextCompat.getColor(AppLike.instance, R.color.color_mine_children_selected_bg),
            ContextCompat.getColor(AppLike.instance, R.color.color_mine_func_bg))
        builder.o(20)

        builder.q(203)
        builder.r(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_switch_text))
        builder.s(13)
        builder.a(
            swichText,
            true,
            false,
            SmsLoginListener
        )
        builder.a(logoView)
        val config = builder.a()
        a_2.i().a(config)
    }

    /**
     * Runs on both grant and denial of the phone permission, always before any login page is
     * shown.
     */
    private fun clearLoginState() {
        SensorsAnalyticsHelper.trackAppInstall()
    }

    private fun showLoginView(dialogMode: Boolean) {
        if (dialogMode) {
            showOneStepLoginView()
        } else {
            showSmsLoginView()
        }
    }

    private fun doPullLoginPage(dialogMode: Boolean, callback: ((Boolean)->Unit)?, cancel: (() -> Unit)?) {
        //设置登录界面样式
        this.showLoginView(dialogMode)
        //拉起登录界面
        a_2.i().a(false, object : f_2 {
            override fun a(code: Int, result: String?) {
                // Only codes other than 1000 are handled here; the 1000 path is left to the second
                // listener. Dialog mode reports false without opening `LoginActivity`.
                if (code != 1000) {
                    Log.e(tag, "闪验拉起授权页失败 code -> $code  reason -> $result")
                    if (!dialogMode) {
                        LoginActivity.start(AppLike.instance)
                    }
                    callback?.invoke(false)
                    a_2.i().a()
                }
            }
        }, e_2 { code, result ->
            if (code == 1000) {
                Log.d(tag, "闪验一键登录成功")
                // If no activity is current at this point, neither the loading view nor `callback`
                // runs, so the caller gets no result.
                val activity = ActivityStack.instance.currentActivity()
                activity?.let {
                    it.showLoading()
                    LoginRepository.instance
                        .loginByShanyan(result, {
                            it.hideLoading()
                            callback?.invoke(true)
                            a_2.i().a()
                        }, { e ->
                            it.hideLoading()
                            if (!dialogMode){
                                LoginActivity.start(AppLike.instance)
                            }
                            callback?.invoke(false)
                        })
                }
            } else {
                Log.e(tag, "闪验一键登录失败 code -> $code  reason -> $result")
                // Code 1011 reports false and then runs `cancel`, with no `LoginActivity` fallback
                // in either mode; every other failure falls back only outside dialog mode.
                if (code == 1011) {
                    //回调取消
                    callback?.invoke(false)
                    cancel?.invoke()
                } else {
                    if (!dialogMode) {
                        LoginActivity.start(AppLike.instance)
                    }
                    callback?.invoke(false)
                }
                a_2.i().a()
            }
        })
    }

    /**
     * Skipped entirely when the one-step control flag is off.
     */
    fun prefetchPhoneNumber() {
        if (!ConfigStore.isOneStepLoginControl) return
        // Example: after a success at t = 0 ms, a call at 9,999 ms returns early and one at 10,000
        // ms proceeds.
        if (System.currentTimeMillis() - lastPrefetchTime < 10000) {
            Log.d(tag, "闪验预取号间隔小于10秒，不进行预取号")
            return
        }
        a_2.i().a(object : b_2 {
            override fun a(code: Int, result: String?) {
                if (code == 1002) {
                    Log.d(tag, "闪验预取号成功 result -> $result")
                    // The time is stored only on success, so a failed prefetch does not start the
                    // 10-second window and can be retried at once.
                    lastPrefetchTime = System.currentTimeMillis()
                } else {
                    Log.e(tag, "闪验预取号失败 code -> $code  reason -> $result")
                }
            }
        })
    }

    /**
     * `result` gets true only after `loginByShanyan` succeeds; every other outcome that reaches it
     * gives false. `cancel` runs only on code 1011 after permission was granted.
     */
    fun pullLoginPage(dialogMode: Boolean = false, result: ((Boolean) -> Unit)? = null, cancel: (() -> Unit)? = null) {
        // Dialog mode skips this check and still tries the one-step page when the control flag is
        // off.
        if (!ConfigStore.isOneStepLoginControl && !dialogMode) {
            LoginActivity.start(AppLike.instance)
            return
        }
        // With no current activity nothing happens at all, and neither `result` nor `cancel` is
        // called.
        ActivityStack.instance.currentActivity()?.let {
            it.requestPermissions(
                Manifest.permission.READ_PHONE_STATE, onGranted = {
                    clearLoginState()
                    doPullLoginPage(dialogMode, result, cancel)
                }, onDenied = {
                    //没有手机权限时，非弹窗模式仍拉起登录界面
                    clearLoginState()
                    if (!dialogMode){
                        // Null callbacks here keep `result` to the single false call below, so it
                        // is never called twice for one pull. In dialog mode a denial only reports
                        // false and shows no page.
                        doPullLoginPage(dialogMode, null, null)
                    }
                    result?.invoke(false)
                }
            )
        }
    }
}
