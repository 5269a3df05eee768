/*
 * Presenter behind the login contract, acting as its own callback for Repository requests. A phone
 * number requests a verification code, and a successful send hands the code to the view. Device
 * login sends the device id. The WeChat, QQ and Weibo buttons first fetch the user's platform
 * profile through UMShareAPI, then sign in with it. Login results end the loading state and lead
 * home, to profile completion, or to phone binding.
 */
package com.belvatia.activity.ui.login.single

import android.app.Activity
import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.ui.login.LoginContract
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The single-activity login page's presenter: a phone gets a code (the code page checks it), a
 * device or third-party login signs in, or goes to phone binding when the account has no phone.
 */
class LoginPresenter(private val context: Context?, private val view: LoginContract.View) :
    LoginContract.Presenter, DataSource.VerifyCodeCallback, DataSource.LoginCallback {

    override fun start() {}

    override fun accountLogin(phone: String) {
        // Loading is shown only when the repository returns a disposable, so a null return leaves
        // the screen untouched.
        Repository.instance.sendVerifyCode(phone, this)?.let {
            view.showLoading()
            view.addDisposable(it)
        }
    }

    override fun onCodeSendSuccess(code: String) {
        view.hideLoading()
        view.verifyCode(code)
    }

    override fun onCodeSendFail(message: String?) {
        view.hideLoading()
        view.toast(message ?: "验证码发送失败")
    }

    override fun deviceLogin() {
        Repository.instance.deviceLogin(AppLike.instance.getDeviceId2() ?: "", this)?.let {
            view.showLoading()
            view.addDisposable(it)
        }
    }

    override fun wechatLogin() = thirdLogin(SHARE_MEDIA.WEIXIN, "weixin")

    override fun qqLogin() = thirdLogin(SHARE_MEDIA.QQ, "qq")

    override fun weiboLogin() = thirdLogin(SHARE_MEDIA.SINA, "weibo")

    private fun thirdLogin(platform: SHARE_MEDIA, type: String) {
        // Third-party login needs an Activity context. Without one it returns with no feedback.
        val activity = context as? Activity ?: return
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, object : UMAuthListener {
            override fun onStart(media: SHARE_MEDIA?) = view.showLoading()

            override fun onComplete(media: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
                val uid = data?.get("uid")
                // For WeChat, the open id and union id come from the openid and unionid fields.
                // Other platforms use uid as the open id and send no union id.
                val openId = if (platform == SHARE_MEDIA.WEIXIN) data?.get("openid") else uid
                val unionId = if (platform == SHARE_MEDIA.WEIXIN) data?.get("unionid") else null
                // The loading shown in onStart stays up here. The login callbacks on this
                // presenter hide it.
                Repository.instance.thirdLogin(type, openId, data?.get("name"), data?.get("iconurl"), unionId, this@LoginPresenter)
                    ?.let { view.addDisposable(it) }
            }

            override fun onError(media: SHARE_MEDIA?, action: Int, e: Throwable?) {
                view.hideLoading()
                view.toast(e?.localizedMessage ?: "授权失败，未知错误")
            }

            override fun onCancel(media: SHARE_MEDIA?, action: Int) {
                view.hideLoading()
                view.toast("取消授权")
            }
        })
    }

    override fun onLoginSuccess() {
        view.hideLoading()
        view.toast("登录成功")
        // A complete profile goes home, and an incomplete one goes to completing it.
        if (AccountUtils.instance.isUserInfoCompletion()) view.goHome() else view.completeInfo()
    }

    override fun onPhoneInvalid(data: LoginData?, loginType: String, thirdId: String?, thirdName: String?, unionId: String?, thirdPortrait: String?) {
        view.hideLoading()
        // The wrapper's first flag is true only when the returned data has a non-empty uid.
        view.bindPhone(LoginWrapperBean(data?.uid?.isNotEmpty() == true, loginType, data, thirdId, thirdName, unionId, thirdPortrait))
    }

    override fun onLoginFail() {
        view.hideLoading()
        view.toast("登录失败")
    }
}
