/*
 * Drives the code-entry step of phone login. start takes the phone and expected code from the
 * fragment's arguments and restarts the shared VerifyCodeTimer. verify compares the typed code
 * locally against the expected one, and only a match triggers the network login through
 * Repository. Results return through the LoginCallback and VerifyCodeCallback methods, which hide
 * loading and then either route the view or clear the input and toast. A resent code replaces the
 * expected code, so later checks use the newest one.
 */
package com.belvatia.activity.ui.login

import android.content.Context
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.VerifyCodeTimer

class LoginCodePresenter(private val context: Context?,
                         private val view: LoginCodeContract.View
) : LoginCodeContract.Presenter, DataSource.LoginCallback, DataSource.VerifyCodeCallback {

    private var phone: String? = null
    private var correctCode: String? = null

    override fun start() {
        (view as? LoginCodeFragment)?.let {
            val arguments = it.arguments
            phone = arguments?.getString("phone")
            correctCode = arguments?.getString("code")
        }
        // When arguments are missing, the screen closes before the timer starts, so the later
        // phone!! calls rely on start having passed this check.
        if (phone.isNullOrEmpty() || correctCode.isNullOrEmpty()) {
            view.toast("数据错误")
            view.finish()
            return
        }
        view.setSendTo(phone!!)
        VerifyCodeTimer.getInstance().apply { reset(); start() }
    }

    override fun requestCode() {
        // The request is tracked and loading is shown only when Repository returns a disposable.
        Repository.instance.sendVerifyCode(phone!!, this).let {
            if (it != null) {
                view.addDisposable(it)
                view.showLoading()
            }
        }
    }

    override fun verify(code: String) {
        if (code == correctCode) {
            login(code)
        } else {
            view.codeError()
            view.toast("验证码错误")
        }
    }

    override fun login(code: String) {
        // With a null context, nothing happens, not even a toast.
        context?.let { context ->
            if (NetworkUtils.isNetworkAvailable(context)) {
                Repository.instance.accountLogin(phone!!, code, this).let {
                    if (it != null) {
                        view.showLoading()
                        view.addDisposable(it)
                    }
                }
            } else {
                view.clear()
                view.toast("网络连接失败")
            }
        }
    }

    override fun onLoginSuccess() {
        view.hideLoading()
        view.toast("登录成功")
        // A user whose profile is incomplete goes to the completion screen instead of home.
        if (AccountUtils.instance.isUserInfoCompletion()) {
            view.goHome()
        } else {
            view.completeInfo()
        }
    }

    override fun onPhoneInvalid(data: LoginData?, loginType: String, thirdId: String?, thirdName: String?, unionId: String?, thirdPortrait: String?) {
        view.hideLoading()
    }

    override fun onLoginFail() {
        view.hideLoading()
        view.clear()
        view.toast("登录失败")
    }

    override fun onCodeSendSuccess(code: String) {
        view.hideLoading()
        view.clear()
        view.toast("验证码发送成功")
        VerifyCodeTimer.getInstance().apply { reset(); start() }
        correctCode = code
    }

    override fun onCodeSendFail(message: String?) {
        view.hideLoading()
        view.clear()
        if (message != null) {
            view.toast(message)
        } else {
            view.toast("验证码发送失败")
        }
        VerifyCodeTimer.getInstance().reset()
    }
}
