/*
 * Runs the carrier one-key phone login through the Shanyan SDK. The shared instance sets up the
 * SDK once, prefetchPhoneNumber looks up the phone info ahead of time, and pullLoginPage asks for
 * the phone-state permission before it opens the authorization page. Each open first sets a theme
 * on the SDK: a dialog layout when dialogMode is true, a full-page layout otherwise. It then gives
 * the SDK one listener for whether the page opened and another for the login outcome. A successful
 * login passes the SDK's result to LoginRepository and reports true, while failures report false
 * and, in full-page mode, non-cancel failures fall back to LoginActivity.
 */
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
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.analytics.SensorsAnalyticsHelper
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.repository.LoginRepository
import com.belvatia.activity.prefs.ConfigStore
import com.belvatia.activity.ui.login.LoginActivity
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.ConstantsUtils
import com.belvatia.activity.utils.DensityUtils
import com.belvatia.activity.utils.ScreenUtils

class ShanyanLoginHelper {

    companion object {
        /**
         * Built lazily on first access, so the SDK init in the init block runs then rather than at
         * app start; every caller shares this instance and its prefetch timestamp.
         */
        val instance by lazy {
            ShanyanLoginHelper()
        }
    }

    private val tag = ShanyanLoginHelper::class.java.simpleName

    /**
     * Wall-clock millis of the last successful prefetch; starting at 0 means the first call always
     * passes the 10-second check.
     */
    private var lastPrefetchTime = 0L

    /**
     * Runs once for the singleton and passes the configured id and key to the SDK; the outcome is
     * only logged, so later prefetch and open calls go ahead whatever it was.
     */
    init {
        //初始化闪验SDK
        OneKeyLoginManager.getInstance().init(AppLike.instance, ConstantsUtils.shanyanId(), ConstantsUtils.shanyanKey(), object : InitListener {
            override fun getInitStatus(code: Int, result: String?) {
                // 1002 is the only init code treated as success; any other code is logged as an
                // error with the SDK's reason.
                if (code == 1002) {
                    Log.d(tag, "闪验初始化成功 result -> $result")
                } else {
                    Log.e(tag, "闪验初始化失败 code -> $code  reason -> $result")
                }
            }
        })
    }

    /**
     * Click handler for the custom text in the dialog theme: opens the regular LoginActivity from
     * the application context, then closes the SDK auth page.
     */
    private object SwitchAccountListener: ShanYanCustomInterface {
        override fun onClick(context: Context?, v: View?) {
            LoginActivity.start(AppLike.instance)
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
    }

    /**
     * Behaves exactly like SwitchAccountListener; it is attached to the full-page theme's custom
     * text instead.
     */
    private object SmsLoginListener: ShanYanCustomInterface {
        override fun onClick(context: Context?, v: View?) {
            LoginActivity.start(AppLike.instance)
            OneKeyLoginManager.getInstance().finishAuthActivity()
        }
    }

    /**
     * Builds the dialog-style theme and sets it as the SDK's auth theme config; doPullLoginPage
     * calls this just before openLoginAuth so the page opens with it.
     */
    private fun showOneStepLoginView() {
        val switchText = TextView(AppLike.instance)
        switchText.text = "切换账号"
        switchText.textSize = 14f
        switchText.setTextColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_switch_text))
        val switchParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Horizontally centered and pushed 140dp down from the top of its parent.
        switchParams.setMargins(0,
            DensityUtils.dp2px(140f),0,0)
        switchText.layoutParams = switchParams

        // Inflated with a null parent, so its layout params are set by hand: a 100dp square
        // centered in the parent, used below as the SDK loading view.
        val logoView = LayoutInflater.from(AppLike.instance).inflate(R.layout.global_logo_layout, null)
        val logoParams = RelativeLayout.LayoutParams(
            DensityUtils.dp2px(100f), DensityUtils.dp2px(100f))
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        logoView.layoutParams = logoParams

        // The dialog spans the full screen width, converted to dp for setDialogTheme, with 330
        // passed as its height.
        val screenWidthDp = DensityUtils.px2dp(ScreenUtils.getScreenWidth())

        val builder = com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig.Builder()
        builder.setDialogTheme(true, screenWidthDp, 330, 0, 0, true)

        builder.setNavText("登录注册领取1元奖学金红包")
        builder.setNavTextSize(18)
        builder.setNavReturnBtnWidth(20)
        builder.setNavReturnBtnHeight(20)

        builder.setNavReturnImgPath(ContextCompat.getDrawable(AppLike.instance, R.mipmap.btn_back_bg))
        builder.setNavReturnBtnOffsetX(10)

        builder.setAuthBGImgPath(ContextCompat.getDrawable(AppLike.instance, R.drawable.bg_one_step_login))
        // Zero width and height give the SDK logo no space in the dialog, unlike the full-page
        // theme, which sets it to 82 by 63.
        builder.setLogoOffsetY(0)
        builder.setLogoWidth(0)
        builder.setLogoHeight(0)

        builder.setNumFieldOffsetY(15)
        builder.setNumberSize(20)

        builder.setNumberColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_login_number))
        builder.setLogBtnImgPath(ContextCompat.getDrawable(AppLike.instance, R.drawable.shape_solid_white_corner_bottom))
        builder.setLogBtnHeight(40)
        builder.setLogBtnTextSize(16)
        builder.setLogBtnOffsetY(85)
        builder.setLogBtnText("本机号码一键登录")
        builder.setLogBtnTextColor(Color.WHITE)

        builder.setAppPrivacyOne("用户协议", WebUrls.licenseUrl)
        builder.setAppPrivacyTwo("保密协议", WebUrls.confidentialityUrl)

        builder.setPrivacyTextSize(12)
        builder.setPrivacyText("登录即同意", "、", "及", "并授权学宝获取本机号码")
        builder.setPrivacyState(true)
        builder.setPrivacyOffsetGravityLeft(true)
        builder.setAppPrivacyColor(ContextCompat.getColor(AppLike.instance, R.color.color_mine_children_selected_bg),
            ContextCompat.getColor(AppLike.instance, R.color.color_mine_func_bg))
        builder.setPrivacyOffsetBottomY(10)

        builder.setSwitchOffsetY(45)
        builder.setSwitchAccTextColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_switch_text))
        builder.setSwitchAccTextSize(12)
        builder.addCustomView(
            switchText,
            true,
            false,
            SwitchAccountListener
        )
        builder.setLoadingView(logoView)
        val config = builder.build()
        OneKeyLoginManager.getInstance().setAuthThemeConfig(config)
    }

    /**
     * Full-page theme used when dialogMode is false: no dialog theme, an empty nav title with a
     * close icon, a sized SDK logo and a taller login button lower down. Its custom text also
     * routes to LoginActivity.
     */
    private fun showSmsLoginView() {
        val swichText = TextView(AppLike.instance)
        swichText.text = "短信验证码登录"
        swichText.textSize = 15f
        swichText.setTextColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_login_number))
        val switchParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        switchParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // Placed at 345dp, far lower than the dialog's 140dp, because this layout fills the
        // screen.
        switchParams.setMargins(0,
            DensityUtils.dp2px(345f),0,0)
        swichText.layoutParams = switchParams

        val logoView = LayoutInflater.from(AppLike.instance).inflate(R.layout.global_logo_layout, null)
        val logoParams = RelativeLayout.LayoutParams(
            DensityUtils.dp2px(100f), DensityUtils.dp2px(100f))
        logoParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        logoView.layoutParams = logoParams

        val builder = com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig.Builder()
        builder.setNavText("")

        builder.setNavReturnImgPath(ContextCompat.getDrawable(AppLike.instance, R.drawable.icon_one_step_login_close))
        builder.setAuthBGImgPath(ContextCompat.getDrawable(AppLike.instance, R.drawable.bg_one_step_login))
        builder.setLogoOffsetY(82)
        builder.setLogoWidth(82)
        builder.setLogoHeight(63)

        builder.setNumFieldOffsetY(175)
        builder.setNumberSize(20)

        builder.setNumberColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_login_number))
        builder.setLogBtnImgPath(ContextCompat.getDrawable(AppLike.instance, R.drawable.shape_solid_white_corner_bottom))
        builder.setLogBtnHeight(50)
        builder.setLogBtnTextSize(16)
        builder.setLogBtnOffsetY(266)
        builder.setLogBtnText("本机号码一键登录")
        builder.setLogBtnTextColor(Color.WHITE)

        builder.setAppPrivacyOne("用户协议", WebUrls.licenseUrl)
        builder.setAppPrivacyTwo("保密协议", WebUrls.confidentialityUrl)

        builder.setPrivacyTextSize(10)
        builder.setPrivacyText("登录即同意", "、", "及", "并授权学宝获取本机号码")
        builder.setPrivacyState(true)
        builder.setPrivacyOffsetGravityLeft(true)
        builder.setAppPrivacyColor(ContextCompat.getColor(AppLike.instance, R.color.color_mine_children_selected_bg),
            ContextCompat.getColor(AppLike.instance, R.color.color_mine_func_bg))
        builder.setPrivacyOffsetBottomY(20)

        builder.setSwitchOffsetY(203)
        builder.setSwitchAccTextColor(ContextCompat.getColor(AppLike.instance, R.color.color_one_step_switch_text))
        builder.setSwitchAccTextSize(13)
        builder.addCustomView(
            swichText,
            true,
            false,
            SmsLoginListener
        )
        builder.setLoadingView(logoView)
        val config = builder.build()
        OneKeyLoginManager.getInstance().setAuthThemeConfig(config)
    }

    /**
     * Only fires the analytics install-tracking event; pullLoginPage runs it on both permission
     * outcomes before any auth page opens.
     */
    private fun clearLoginState() {
        SensorsAnalyticsHelper.trackAppInstall()
    }

    /**
     * True selects the dialog theme, false the full-page one; both overwrite the same SDK theme
     * config.
     */
    private fun showLoginView(dialogMode: Boolean) {
        if (dialogMode) {
            showOneStepLoginView()
        } else {
            showSmsLoginView()
        }
    }

    /**
     * Sets the theme, then opens the auth page. The first listener acts only when the page fails
     * to open; the second handles the login result. cancel is invoked only for code 1011.
     */
    private fun doPullLoginPage(dialogMode: Boolean, callback: ((Boolean)->Unit)?, cancel: (() -> Unit)?) {
        //设置登录界面样式
        this.showLoginView(dialogMode)
        //拉起登录界面
        OneKeyLoginManager.getInstance().openLoginAuth(false, object : OpenLoginAuthListener {
            override fun getOpenLoginAuthStatus(code: Int, result: String?) {
                // Any open code other than 1000 counts as failure: full-page mode sends the user
                // to LoginActivity, the caller gets false, and finishAuthActivity is called.
                if (code != 1000) {
                    Log.e(tag, "闪验拉起授权页失败 code -> $code  reason -> $result")
                    if (!dialogMode) {
                        LoginActivity.start(AppLike.instance)
                    }
                    callback?.invoke(false)
                    OneKeyLoginManager.getInstance().finishAuthActivity()
                }
            }
        }, OneKeyLoginListener { code, result ->
            if (code == 1000) {
                Log.d(tag, "闪验一键登录成功")
                // The loading indicator needs the top activity as a BaseActivity; the backend
                // login request is sent only inside this let block.
                val activity = ActivityStack.instance.currentActivity() as? BaseActivity
                activity?.let {
                    it.showLoading()
                    LoginRepository.instance
                        .loginByShanyan(result, {
                            it.hideLoading()
                            callback?.invoke(true)
                            OneKeyLoginManager.getInstance().finishAuthActivity()
                        }, { e ->
                            it.hideLoading()
                            // Same fallback as the other failures: full-page mode opens
                            // LoginActivity, and dialog mode leaves the next step to the caller's
                            // false result.
                            if (!dialogMode){
                                LoginActivity.start(AppLike.instance)
                            }
                            callback?.invoke(false)
                        })
                }
            } else {
                Log.e(tag, "闪验一键登录失败 code -> $code  reason -> $result")
                // 1011 is handled as a user cancel: the caller gets false and then cancel, with no
                // LoginActivity fallback in either mode.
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
                // Every failed login code, cancel included, ends by closing the auth page.
                OneKeyLoginManager.getInstance().finishAuthActivity()
            }
        })
    }

    /**
     * Requests phone info from the SDK ahead of login, but only when ConfigStore enables one-step
     * login.
     */
    fun prefetchPhoneNumber() {
        if (!ConfigStore.isOneStepLoginControl()) return
        // Throttles calls: a call at t=15000 after a success at t=8000 has a gap of 7000, which is
        // under 10000, so it returns early. Failed prefetches leave the timestamp unchanged, so
        // they can be retried at once.
        if (System.currentTimeMillis() - lastPrefetchTime < 10000) {
            Log.d(tag, "闪验预取号间隔小于10秒，不进行预取号")
            return
        }
        OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
            override fun getPhoneInfoStatus(code: Int, result: String?) {
                if (code == 1002) {
                    Log.d(tag, "闪验预取号成功 result -> $result")
                    // Only a 1002 result starts a new 10-second window.
                    lastPrefetchTime = System.currentTimeMillis()
                } else {
                    Log.e(tag, "闪验预取号失败 code -> $code  reason -> $result")
                }
            }
        })
    }

    /**
     * Entry point for callers. With one-step login disabled in ConfigStore, full-page requests go
     * straight to LoginActivity, but dialog requests still go on to the SDK page. Nothing happens
     * and no callback fires when ActivityStack has no current activity.
     */
    fun pullLoginPage(dialogMode: Boolean = false, result: ((Boolean) -> Unit)? = null, cancel: (() -> Unit)? = null) {
        if (!ConfigStore.isOneStepLoginControl() && !dialogMode) {
            LoginActivity.start(AppLike.instance)
            return
        }
        ActivityStack.instance.currentActivity()?.let {
            // READ_PHONE_STATE is requested from the current activity, and the SDK page opens only
            // from within its outcome callbacks.
            requestPermissions(
                it, arrayOf(Manifest.permission.READ_PHONE_STATE), onGranted = {
                    clearLoginState()
                    doPullLoginPage(dialogMode, result, cancel)
                }, onDenied = {
                    //没有手机权限时，非弹窗模式仍拉起登录界面
                    clearLoginState()
                    if (!dialogMode){
                        // On denial, full-page mode still opens the auth page but passes no
                        // callbacks, so the caller learns nothing of that login and gets false at
                        // once; dialog mode just reports false.
                        doPullLoginPage(dialogMode, null, null)
                    }
                    result?.invoke(false)
                }
            )
        }
    }
}
