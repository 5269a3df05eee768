/*
 * Routes one phone-and-code submission either to a third-party registration or to a plain bind, as
 * decided by the arguments read in start, and then picks the next screen. start must run before
 * bindPhone, because wrapper and bindParent are only filled there. The repository answers through
 * the callbacks this class implements, and each callback hides the loading shown when its request
 * began. The success paths share done(), which uses the stored phone.
 */
package com.belvatia.activity.ui.bind.single

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.data.source.DataSource
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.data.source.Repository
import com.belvatia.activity.phoneCheck
import com.belvatia.activity.ui.bind.BindPhoneContract
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.utils.VerifyCodeTimer

/**
 * The single-activity phone binding page's presenter. After a third-party login (a "wrapper"
 * argument) an unregistered account registers with the phone, a registered one binds it and is
 * signed in; from the profile (no wrapper) the bound phone goes back to the caller.
 */
class BindPhonePresenter(private val context: Context?, private val view: BindPhoneContract.View) :
    BindPhoneContract.Presenter, DataSource.VerifyCodeCallback, DataSource.PhoneBindCallback, DataSource.LoginCallback {

    /**
     * Null when the page was opened from the profile; it decides which request bindPhone sends and
     * which branch done takes.
     */
    private var wrapper: LoginWrapperBean? = null
    private var bindParent = false
    private var phone: String? = null

    override fun start() {
        val args = (view as? Fragment)?.arguments
        wrapper = args?.getParcelable("wrapper")
        bindParent = args?.getBoolean("bindParent") ?: false
        // Comparing with false leaves the default title and button text when there is no wrapper.
        if (wrapper?.registered == false) {
            view.setTitle("完成注册")
            view.setSubmitText("注册并登录")
        }
    }

    override fun requestCode(phone: String?) {
        if (phone == null || !phone.phoneCheck()) return view.toast("请输入正确的手机号")
        // Loading is shown and the disposable kept only when the repository returns a request.
        Repository.instance.sendVerifyCode(phone, this)?.let {
            view.showLoading()
            view.addDisposable(it)
        }
    }

    override fun onCodeSendSuccess(code: String) {
        view.hideLoading()
        view.toast("验证码发送成功")
        // reset comes before start, so each successful send begins a fresh countdown.
        VerifyCodeTimer.getInstance().apply { reset(); start() }
    }

    override fun onCodeSendFail(message: String?) {
        view.hideLoading()
        view.toast(message ?: "验证码发送失败")
    }

    override fun bindPhone(phone: String?, code: String?) {
        if (phone == null || !phone.phoneCheck()) return view.toast("请输入正确的手机号")
        if (code.isNullOrEmpty()) return view.toast("请输入验证码")
        // Kept so the success callbacks can save or return the submitted number.
        this.phone = phone
        val w = wrapper
        // Only an unregistered third-party account registers. Every other case binds to the login
        // data's uid, or to the signed-in user's id when that uid is null.
        val request = if (w != null && !w.registered) {
            Repository.instance.thirdLoginWithPhone(w.loginType, w.thirdId, w.thirdName, w.thirdPortrait, w.unionId, phone, code, this)
        } else {
            Repository.instance.bindPhone(w?.data?.uid ?: AccountUtils.instance.getAccount()?.userId, phone, code, this)
        }
        request?.let {
            view.showLoading()
            view.addDisposable(it)
        }
    }

    override fun onPhoneBindSuccess() {
        view.hideLoading()
        val w = wrapper
        val data = w?.data
        // A registered third-party account is signed in here by saving its login data; with no
        // wrapper, only the phone is updated.
        if (data != null) {
            LocalDataSource.instance.saveLoginData(data, w.loginType, w.thirdId, w.thirdName, w.thirdPortrait)
        }
        AccountUtils.instance.updatePhone(phone)
        done()
    }

    override fun onPhoneBindFail() {
        view.hideLoading()
        view.toast("绑定失败")
    }

    override fun onPhoneBindBefore() {
        view.hideLoading()
        view.showPhoneRegistered()
    }

    override fun onLoginSuccess() {
        view.hideLoading()
        done()
    }

    override fun onLoginFail() {
        view.hideLoading()
        view.toast("登录失败")
    }

    override fun onPhoneInvalid(data: LoginData?, loginType: String, thirdId: String?, thirdName: String?, unionId: String?, thirdPortrait: String?) =
        onLoginFail()

    /**
     * The two no-wrapper cases come first, so the home-or-complete-info choice applies only after
     * a third-party login. For example, from the profile with bindParent false, the phone goes
     * back to the caller under "phone".
     */
    private fun done() {
        when {
            wrapper == null && bindParent -> view.goBindParent()
            wrapper == null -> view.finishWithResult(Bundle().apply { putString("phone", phone) })
            AccountUtils.instance.isUserInfoCompletion() -> view.goHome()
            else -> view.completeInfo()
        }
    }

    override fun contactService() = QiyuMessageActivity.start(context, null)
}
