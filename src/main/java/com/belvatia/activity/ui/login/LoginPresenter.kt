/*
 * Drives the login screen: phone verify-code login, device login, and WeChat, QQ or Weibo login
 * through the Umeng share SDK, each reporting a Umeng analytics event. start must run first,
 * because it reads the init flag from the activity intent and restores the saved phone, country
 * code and country id from MmkvPreferences. A third-party login asks for storage permission, then
 * gets platform authorization, then calls LoginRepository. Device and third-party logins end in
 * one of three handlers: success, a bind/register wrapper, or failure. The view must be a
 * LoginActivity, because several calls cast it to one.
 */
package com.belvatia.activity.ui.login

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.extensions.requestPermissions
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.LoginRepository
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.VerifyCodeTimer
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class LoginPresenter(
    private val context: Context?,
    private val view: LoginView
) : LoginPresenterContract {

    /**
     * Country id sent with verify-code requests. It stays null until start finds a saved id other
     * than -1, or until a country is picked in onActivityResult.
     */
    private var countryId: Int? = null

    /**
     * Decides where success goes: the main screen when true, finishing the activity when false.
     * start replaces the default true with the intent extra, which defaults to false; if context
     * is null, it stays true.
     */
    private var isInit: Boolean = true

    override fun start() {
        if (context == null) {
            return
        }
        isInit = (view as LoginActivity).intent.getBooleanExtra("init", false)

        view.setInitMode(isInit)
        view.setPhone(MmkvPreferences.defaultPhone)
        view.setCountryCode(MmkvPreferences.defaultCountryCode)
        val savedCountryId = MmkvPreferences.defaultCountryId
        if (savedCountryId != -1) {
            countryId = savedCountryId
        }
    }

    private fun onVerifyCodeSent() {
        view.toast("验证码发送成功")
        // The current countryId goes to the view along with the init flag.
        view.showVerifyCodeSent(isInit, countryId)
        view.hideLoading()
    }

    private fun onLoginSucceeded() {
        view.toast("登录成功")
        view.hideLoading()
        if (isInit) {
            view.navigateToMain()
        } else {
            view.finish()
        }
    }

    private fun onVerifyCodeFailed(message: String?) {
        view.hideLoading()
        if (message != null) {
            view.toast(message)
        } else {
            view.toast("验证码发送失败")
        }
        // Resets the shared verify-code countdown after a failed send.
        VerifyCodeTimer.getInstance().reset()
    }

    /**
     * The analytics event is sent right after the login starts, whatever the permission or login
     * outcome turns out to be.
     */
    fun loginWithWeixin() {
        doThirdLogin(SHARE_MEDIA.WEIXIN)
        val map = HashMap<String, String>(1)
        map["logintype"] = "微信登陆"
        MobclickAgent.onEvent(context, "L_S_ThirdPartyLogin", map)
    }

    fun loginWithWeibo() {
        doThirdLogin(SHARE_MEDIA.SINA)
        val map = HashMap<String, String>(1)
        map["logintype"] = "微博登陆"
        MobclickAgent.onEvent(context, "L_S_ThirdPartyLogin", map)
    }

    fun loginWithQQ() {
        doThirdLogin(SHARE_MEDIA.QQ)
        val map = HashMap<String, String>(1)
        map["logintype"] = "QQ登陆"
        MobclickAgent.onEvent(context, "L_S_ThirdPartyLogin", map)
    }

    fun accountLogin(phone: String) {
        MobclickAgent.onEvent(context, "L_E_ClickTelNext")
        view.showLoading()
        // On success the view shows the code-sent state; on error the API message, or a default
        // text when it is null, is toasted and the timer is reset.
        CommonRepository.getInstance().sendVerifyCode(
            context = view as LoginActivity,
            phone = phone,
            countryId = countryId,
            isAutoHolo = false,
            onSuccess = { this.onVerifyCodeSent() },
            onError = { onVerifyCodeFailed(it.msg) }
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only request code 123 with RESULT_OK. The picked country is saved as the new
        // default and is also used for the next verify-code request.
        if (resultCode == Activity.RESULT_OK && requestCode == 123 && data != null) {
            val country = data.getParcelableExtra<GlobalPhoneListBean.Country>("country")
            if (country != null) {
                MmkvPreferences.defaultCountryId = country.id
                MmkvPreferences.defaultCountryCode = country.code
                view.setCountryCode(country.code)
                countryId = country.id
            }
        }
    }

    fun deviceLogin() {
        view.showLoading()
        val repository = LoginRepository.getInstance()
        // The three callbacks are: login finished, login returned data that needs a bind or
        // registration step, and API failure.
        repository.deviceLogin(view as LoginActivity,
            { onLoginSucceeded() },
            { loginData, loginType, uid, name, iconUrl, unionId ->
                handleLoginData(loginData, loginType, uid, name, iconUrl, unionId)
            },
            { handleLoginFailure(it) })
        // Logged as soon as the request starts, before any result arrives.
        val map = HashMap<String, String>(1)
        map["logintype"] = "设备登陆"
        MobclickAgent.onEvent(context, "L_S_ThirdPartyLogin", map)
    }

    /**
     * Does nothing when context is null or is not a BaseActivity. Storage read permission is asked
     * first; authorization starts only when it is granted, and otherwise a toast points the user
     * to the settings.
     */
    private fun doThirdLogin(platform: SHARE_MEDIA) {
        context?.let {
            if (it !is BaseActivity) {
                return
            }
            requestPermissions(it, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                {
                    fetchPlatformInfo(activity = it, platform = platform)
                }, {
                    it.toast("请在设置-应用-学宝中打开\"读取存储权限\"")
                })
        }
    }

    private fun fetchPlatformInfo(activity: BaseActivity, platform: SHARE_MEDIA) {
        UMShareAPI.get(activity)
            .getPlatformInfo(activity, platform, object : UMAuthListener {
                override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
                    activity.hideLoading()
                    activity.toast("取消授权")
                }

                override fun onComplete(
                    media: SHARE_MEDIA?,
                    action: Int,
                    data: MutableMap<String, String>?
                ) {
                    activity.toast("授权成功，正在登录")
                    proceedLogin(platform, data)
                }

                override fun onError(platform: SHARE_MEDIA?, action: Int, e: Throwable?) {
                    activity.hideLoading()
                    val message = e?.localizedMessage ?: "授权失败，未知错误"
                    activity.toast(message)
                }

                override fun onStart(platform: SHARE_MEDIA?) {
                    activity.showLoading()
                }
            })
    }

    /**
     * Maps the platform's returned fields to the backend request. WeChat uses its openid field and
     * supplies a unionid; QQ and Weibo send uid as openId with no unionId. For example, a QQ
     * result with uid "A1" sends type "qq" and openId "A1". A null map returns without sending any
     * request.
     */
    private fun proceedLogin(platform: SHARE_MEDIA?, map: MutableMap<String, String>?) {
        if (map == null) return
        val uid = map["uid"]
        val openid = if (platform == SHARE_MEDIA.WEIXIN) map["openid"] else uid
        val name = map["name"]
        val avatarUrl = map["iconurl"]
        val unionId: String?
        val type = when (platform) {
            SHARE_MEDIA.WEIXIN -> {
                unionId = map["unionid"]
                "weixin"
            }
            SHARE_MEDIA.QQ -> {
                unionId = null
                "qq"
            }
            SHARE_MEDIA.SINA -> {
                unionId = null
                "weibo"
            }
            else -> {
                unionId = null
                ""
            }
        }
        LoginRepository.getInstance().thirdPartyLogin(
            activity = view as LoginActivity,
            type = type,
            openId = openid,
            nickname = name,
            avatarUrl = avatarUrl,
            unionId = unionId,
            onComplete = { this.onLoginSucceeded() },
            onNeedBindPhone = { loginData, loginType, uid, nickname, avatarUrl, unionid ->
                this.handleLoginData(
                    loginData,
                    loginType,
                    uid,
                    nickname,
                    avatarUrl,
                    unionid
                )
            },
            onError = { this.handleLoginFailure(it) })
    }

    private fun handleLoginData(loginData: LoginData?,
                                type: String,
                                uid: String?,
                                name: String?,
                                avatarUrl: String?,
                                unionId: String?) {

        view.hideLoading()
        // bound is true only when the returned data carries a non-empty uid; null data or a null
        // uid counts as unbound. Both cases build the same wrapper, and only the toast differs.
        val bound = loginData?.uid?.isNotEmpty() ?: false

        if (bound) {
            context?.let {
                it.toast("请先绑定手机号码")
            }
        } else {
            context?.let {
                it.toast("请先完成注册")
            }
        }
        val wrapper = LoginWrapperBean(bound, type, loginData, uid, name, avatarUrl, unionId)

        view.showLoginWrapper(wrapper, isInit)
    }

    private fun handleLoginFailure(error: ApiException) {
        view.toast("登录失败")
        view.hideLoading()
        // Only error code 10005 goes on to the bind-phone screen; any other failure ends with the
        // toast.
        if (error.code == 10005) {
            view.navigateToBindPhone()
        }
    }
}
