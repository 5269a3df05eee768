/*
 * Drives the phone-binding screen. start loads the launching intent's extras into fields,
 * requestCode validates a number and asks for a verification code, and bindPhone submits the
 * number and code. bindPhone either registers using the stored third-party login data or binds to
 * an existing user id. Repository callbacks come back into private handlers, which hide the
 * loading state, toast, and choose how the screen ends. Those handlers read fields set earlier by
 * start, onCountryResult and requestCode, so the order of calls matters.
 */
package com.belvatia.activity.ui.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.belvatia.activity.AppLike
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.data.model.GlobalPhoneListBean
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.data.source.LocalDataSource
import com.belvatia.activity.phoneCheck
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.LoginRepository
import com.belvatia.activity.http.repository.UserRepository
import com.belvatia.activity.ui.service.QiyuMessageActivity
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.VerifyCodeTimer

class BindPhonePresenter(private val context: Context?, val view: BindPhoneView) :
    BindPhonePresenterContract {

    /**
     * Read from the "bindParent" extra; when true, the from == 2 success path also calls
     * finishAfterBindParent.
     */
    private var bindParent = false
    /**
     * Third-party login data from the intent; when null, a plain bind uses
     * AppLike.instance.userId.
     */
    private var wrapper: LoginWrapperBean? = null
    /**
     * Only set by requestCode after validation; the success handlers read it with !!, so a code
     * must have been requested first.
     */
    private var phone: String? = null
    /**
     * True when the wrapper reports not registered, which switches bindPhone to the registration
     * request.
     */
    private var needRegister = false
    /**
     * Stays null until onCountryResult receives a country, and is passed as-is to the
     * repositories.
     */
    private var countryId:Int? = null
    /**
     * onBindPhoneSuccess branches only on 1 and 2; any other value just hides loading and toasts.
     */
    private var from = 2

    /**
     * Chooses navigateToNext when true and finishBinding when false after a successful login or
     * from == 1 bind.
     */
    private var init = true

    override fun start() {
        (view as? BindPhoneActivity)?.let {
            wrapper = it.intent?.getParcelableExtra("wrapper")
            // A missing extra or null intent falls back to false, 2 and true for these three
            // fields.
            bindParent = it.intent?.getBooleanExtra("bindParent",false) ?: false
            from = it.intent?.getIntExtra("from",2) ?: 2
            init = it.intent?.getBooleanExtra("init",true) ?: true
            wrapper?.let {
                needRegister = !it.registered
                if (needRegister) {
                    view.setToolbarTitle("完成注册")
                    view.setSubmitButtonText("注册并登录")
                }
            }
        }
    }

    fun onCountryResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Ignores every result except request 123 with RESULT_OK and data; a result without a
        // country extra changes nothing.
        if (resultCode != Activity.RESULT_OK || requestCode != 123 || data == null) {
            return
        }
        val country = data.getParcelableExtra<GlobalPhoneListBean.Country>("country")
        if (country != null) {
            view.showCountryCode(country.code)
            countryId = country.id
        }
    }

    // 请求验证码
    fun requestCode(phone: String?) {
        // Null context or phone returns silently, while an invalid format or no network toasts and
        // stops before any request.
        context ?: return
        phone ?: return
        if (!phone.phoneCheck()) {
            view.toast("请输入正确的手机号")
            return
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.toast("请检查网络")
            return
        }
        this.phone = phone
        view.showLoading()
        // The cast requires the view to be a BindPhoneActivity. Success leads to the availability
        // check, a failure callback shows the bind-failed state, and an error only toasts.
        UserRepository.instance.sendVerifyCode(view as BindPhoneActivity, phone, onSuccess = {
            onPhoneAvailable()
        }, onFailure = {
            onBindPhoneFailure()
        }, onError = {
            onVerifyCodeFailure()
        })
    }

    fun bindPhone(phone: String?, code: String?) {
        context ?: return
        phone ?: return

        if (!phone.phoneCheck()) {
            view.toast("请输入正确的手机号")
            return
        }

        // An empty or null code toasts and sends nothing.
        if (code.isNullOrEmpty()) {
            view.toast("验证码不能为空")
        } else {
            if (needRegister) {
                // In registration mode with no wrapper, nothing is sent and no loading is shown.
                wrapper?.let {
                    view.showLoading()
                    LoginRepository.instance.bindPhone(view as BindPhoneActivity, it.loginType, it.thirdId, it.thirdName, it.thirdPortrait, it.unionId, countryId, phone, code, onSuccess = {
                        onLoginSuccess()
                    }, onFailure = { data, type, thirdId, thirdName, thirdPortrait, unionId ->
                        onThirdPartyBindDone(data, type, thirdId, thirdName, thirdPortrait, unionId)
                    }, onError = {
                        onLoginError(it)
                    })
                }
            } else {
                // Example: a wrapper whose data is null gives a null userId rather than falling
                // back to AppLike.instance.userId.
                val userId = if (wrapper != null) wrapper?.data?.uid else AppLike.instance.userId
                view.showLoading()
                UserRepository.instance.bindPhone(view as BindPhoneActivity, userId, phone, code, onSuccess = {
                    onBindPhoneSuccess()
                }, onFailure = {
                    onPhoneAlreadyBound()
                }, onError = {
                    onBindPhoneError()
                })
            }
        }
    }

    // 在线客服
    fun openCustomerService() {
        context?.let {
            QiyuMessageActivity.start(it, null)
        }
    }

    private fun onPhoneAvailable() {
        view.showLoading()
        CommonRepository.instance.checkPhoneAvailable(view as BindPhoneActivity,phone!!, countryId,false,{
            view.hideLoading()
            view.toast("发送验证码成功")
            // The resend timer starts only after the availability check succeeds.
            VerifyCodeTimer.instance.start()
        },{
            view.toast(it.msg)
            view.hideLoading()
        })
    }

    private fun onBindPhoneSuccess() {
        view.hideLoading()
        view.toast("绑定手机号成功")
        // from == 1 writes the number into the wrapper's login data and persists it with the
        // third-party fields before leaving.
        if (from == 1) {
            wrapper?.data?.phone = phone!!
            wrapper?.data?.let {
                LocalDataSource.instance.saveLoginData(it, wrapper?.loginType, wrapper?.thirdId, wrapper?.thirdName, wrapper?.thirdPortrait)
            }
            if (init) view.navigateToNext()
            else {
                view.finishBinding()
            }
        } else if (from == 2) {
            // from == 2 updates the app-wide and stored account phone; with bindParent,
            // finishAfterBindParent and then returnResult both run.
            AppLike.instance.phone = phone
            AccountUtils.instance.updatePhone(phone!!)
            if (bindParent) {
                view.finishAfterBindParent()
            }
            val result = Intent()
            // The caller receives the bound number under the "phone" key.
            result.putExtra("phone",phone)
            view.returnResult(result)
        }
    }

    private fun onPhoneAlreadyBound() {
        view.toast("该手机号已绑定")
        view.hideLoading()
    }

    private fun onBindPhoneError() {
        view.toast("绑定手机号失败")
        view.hideLoading()
    }

    private fun onVerifyCodeFailure() {
        view.toast("验证手机号失败")
        view.hideLoading()
    }

    private fun onBindPhoneFailure() {
        view.hideLoading()
        view.showBindFailed()
    }

    private fun onLoginSuccess() {
        view.toast("登录成功")
        view.hideLoading()
        if (init) view.navigateToNext()
        else view.finishBinding()
    }

    private fun onLoginError(e: ApiException) {
        view.hideLoading()
        view.toast("登录失败")
    }

    /**
     * Ends the registration request by hiding the loading state, with no toast or navigation.
     */
    private fun onThirdPartyBindDone(data: LoginData?, loginType: String, thirdId: String?, thirdName: String?, thirdPortrait: String?, unionId: String?) {
        view.hideLoading()
    }
}
