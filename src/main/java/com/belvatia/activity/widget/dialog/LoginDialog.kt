/*
 * Bottom-sheet dialog that signs a user in with a phone number and an SMS code. setupView logs an
 * exposure event, registers on the default EventBus and wires two buttons: one sends a code
 * through CommonRepository, the other checks both fields and logs in through LoginRepository.
 * After a successful send, VerifyCodeTimer is started, and each CodeNotification either shows the
 * remaining seconds on the send button or re-enables it. onDestroyView unregisters from the bus.
 */
package com.belvatia.activity.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.model.LoginData
import com.belvatia.activity.http.exception.ApiException
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.LoginRepository
import com.belvatia.activity.phoneCheck
import com.belvatia.activity.toast
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.utils.NetworkUtils
import com.belvatia.activity.utils.VerifyCodeTimer
import com.belvatia.activity.widget.ClearEditText
import com.belvatia.activity.widget.XXBButton
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginDialog(activity: BaseActivity) : XXBBaseBottomDialog(
    activity,
    R.layout.dialog_login
) {

    /**
     * Holds only the "entrance" key and is sent with every analytics event, so setEntrance must
     * run before setupView for the exposure event to carry it.
     */
    private val eventParams = java.util.HashMap<String, String>(1)
    private var smsType: Int? = null

    fun setEntrance(entrance: String?) {
        // A null entrance is stored as "-1", so the key is present once this has been called.
        eventParams["entrance"] = entrance ?: "-1"
    }

    override fun setupView(view: View, savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(context, "O_E_BuyPageConfirmExposure", eventParams)
        CommonRepository.getInstance().recordEvent("O_E_BuyPageConfirmExposure")

        // Paired with the unregister in onDestroyView, and needed for onTimerNotify to receive
        // countdown notifications.
        EventBus.getDefault().register(this)
        this.view?.findViewById<TextView>(R.id.tv_send_code)?.setOnClickListener {
            MobclickAgent.onEvent(context, "O_E_BuyPageConfirmCountNum", eventParams)
            CommonRepository.getInstance().recordEvent("O_E_BuyPageConfirmCountNum")
            val phone = this.view?.findViewById<ClearEditText>(R.id.et_phone)?.text?.toString()
            requestCode(phone)
        }
        this.view?.findViewById<XXBButton>(R.id.sb_submit)?.setOnClickListener {
            MobclickAgent.onEvent(context, "O_E_BuyPageConfirmClick", eventParams)
            CommonRepository.getInstance().recordEvent("O_E_BuyPageConfirmClick")
            val phone = this.view?.findViewById<ClearEditText>(R.id.et_phone)?.text?.toString()
            val code = this.view?.findViewById<EditText>(R.id.et_code)?.text?.toString()
            // The phone is checked first. For example, a null phone becomes "" through orEmpty and
            // stops here even when a code was typed. Login runs only when both fields are
            // non-empty, which is why the !! below cannot throw.
            when {
                phone.orEmpty().isEmpty() -> {
                    activity?.toast("请输入手机号")
                }
                code.orEmpty().isEmpty() -> {
                    activity?.toast("请输入验证码")
                }
                else -> {
                    doLogin(phone!!, code!!)
                }
            }
        }
    }

    private fun requestCode(phone: String?) {
        // Returns silently when there is no activity or the phone field could not be read.
        val context = activity ?: return
        if (phone == null) return
        if (phone.phoneCheck()) {
            (activity as? BaseActivity)?.showLoading()
            val repository = CommonRepository.getInstance()
            // Both callbacks hide the loading indicator, but only success starts the shared
            // countdown.
            repository.sendVerifyCode(context,
                phone,
                smsType,
                false,
                onSuccess = {
                    (activity as? BaseActivity)?.hideLoading()
                    context.toast("发送验证码成功")
                    VerifyCodeTimer.getInstance().start()
                },
                onError = {
                    context.toast(it.msg)
                    (activity as? BaseActivity)?.hideLoading()
                })
        } else {
            context.toast("请输入正确的手机号")
        }
    }

    /**
     * Delivered on the main thread because both branches change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        // When the code is not yet available again, seconds is formatted into the countdown text.
        if (notify.isAvailable) {
            resetSendCode()
        } else {
            showCountdown(notify.seconds)
        }
    }

    private fun showCountdown(seconds: Int) {
        // Disabling the button blocks repeat sends while the countdown runs.
        view?.findViewById<TextView>(R.id.tv_send_code)?.isEnabled = false
        view?.findViewById<TextView>(R.id.tv_send_code)?.text =
            activity?.getString(R.string.login_code_countdown, seconds)
    }

    private fun resetSendCode() {
        view?.findViewById<TextView>(R.id.tv_send_code)?.isEnabled = true
        view?.findViewById<TextView>(R.id.tv_send_code)?.text =
            activity?.getString(R.string.login_code_resend)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun doLogin(phone: String, code: String) {
        val context = activity ?: return
        // Checked before showLoading, so an offline attempt needs no hideLoading.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            context.toast("请检查网络")
            return
        }
        (activity as? BaseActivity)?.showLoading()
        // Every callback hides the loading indicator, and only onSuccess closes the dialog.
        LoginRepository.getInstance().login(context, smsType, phone, code, false, onSuccess = {
            onLoginSuccess()
        }, onResult = { user, loginType, tss, error, newUser, failTimes ->
            onLoginResult(user, loginType, tss, error, newUser, failTimes)
        }, onFailure = {
            onLoginFailure(it)
        })
    }

    /**
     * Only hides the loading indicator and leaves the dialog open.
     */
    private fun onLoginResult(
        user: LoginData?,
        loginType: String,
        tss: String?,
        error: String?,
        newUser: String?,
        failTimes: String?
    ) {
        (activity as? BaseActivity)?.hideLoading()
    }

    private fun onLoginFailure(error: ApiException) {
        (activity as? BaseActivity)?.hideLoading()
        activity?.toast("登录失败")
    }

    private fun onLoginSuccess() {
        (activity as? BaseActivity)?.hideLoading()
        activity?.toast("登录成功")
        dismiss()
    }
}
