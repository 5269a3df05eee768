/*
 * Second step of the phone login. onCreate reads the phone, country and first-run flag from the
 * intent, shows the keyboard on the code field and registers for timer events. When the code field
 * is full, LoginRepository logs in. A success closes the screen, and a rejected or failed login
 * clears the field for retyping. The resend button asks CommonRepository for a new code and starts
 * or resets the shared VerifyCodeTimer, whose notifications enable or disable that button. Back
 * and the return icon both ask before leaving.
 */
package com.belvatia.activity.ui.login.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.http.repository.LoginRepository
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.VerifyCodeTimer
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.NumberView
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.fragment_login_code.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The code step of the phone login: the code sent to the number is typed in, and a full code logs
 * in through LoginRepository (which saves the account). On the first run it opens the main screen.
 */
class LoginCodeActivity : BaseActivity(), NumberView.CompletionCallback {

    companion object {
        fun start(context: Context?, phone: String, countryId: Int?, isInit: Boolean) {
            context ?: return
            context.startActivity(Intent(context, LoginCodeActivity::class.java)
                .putExtra("phone", phone)
                .putExtra("countryId", countryId ?: -1)
                .putExtra("init", isInit))
        }
    }

    private var phone = ""
    private var countryId: Int? = null
    private var isInit = false

    override fun provideLayout(): Int = R.layout.fragment_login_code

    override fun enableToolbar() = false

    override fun needPreLogin() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phone = intent.getStringExtra("phone").orEmpty()
        countryId = intent.getIntExtra("countryId", -1).takeIf { it != -1 }
        isInit = intent.getBooleanExtra("init", false)
        tv_sent_phone_num.text = getString(R.string.launch_code_send_to, phone)
        iv_return.setOnClickListener { showQuitAlert() }
        nv_code.setCallback(this)
        sb_retry.setOnClickListener { requestCode() }
        KeyboardUtils.showKeyboard(nv_code)
        // This registration is dropped in onDestroy, so timer notifications update the resend
        // button only while this screen exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        showQuitAlert()
    }

    override fun onNumberComplete(number: String) {
        KeyboardUtils.hideKeyboard(this)
        showLoading()
        // onResult covers answers that are not a success. Only its error message is used, and only
        // when it is non-null.
        LoginRepository.getInstance().login(this, countryId, phone, number, false, onSuccess = {
            hideLoading()
            toast("登录成功")
            if (isInit) {
                // The main screen opens only on the first run. Otherwise finishing returns to the
                // screen that started this one.
                MainActivity.start(this)
            }
            finish()
        }, onResult = { _, _, _, error, _, _ ->
            hideLoading()
            clearCode()
            error?.let { toast(it) }
        }, onFailure = {
            hideLoading()
            clearCode()
            toast("登录失败")
        })
    }

    private fun requestCode() {
        showLoading()
        // A new code clears the typed digits and starts the countdown. A failed send resets the
        // countdown instead.
        CommonRepository.getInstance().sendVerifyCode(
            context = this,
            phone = phone,
            countryId = countryId,
            isAutoHolo = false,
            onSuccess = {
                hideLoading()
                clearCode()
                toast("验证码发送成功")
                VerifyCodeTimer.instance.start()
            },
            onError = {
                hideLoading()
                toast(it.msg ?: "验证码发送失败")
                VerifyCodeTimer.instance.reset()
            })
    }

    private fun clearCode() {
        nv_code.text = ""
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        // isAvailable re-enables resending. Otherwise the button stays disabled and shows the
        // seconds left: for example, 30 fills the retry-after text with 30.
        if (notify.isAvailable) {
            sb_retry.text = "重新发送"
            sb_retry.setEnable(true)
        } else {
            sb_retry.text = getString(R.string.launch_code_can_retry_after, notify.seconds)
            sb_retry.setEnable(false)
        }
    }

    private fun showQuitAlert() {
        AppDialog(this).apply {
            setMessage(getString(R.string.launch_code_delay_warning))
            setLeftButton(getString(R.string.launch_wait), null)
            // Only the right button closes the screen. The left one is given no action of its own.
            setRightButton(getString(R.string.back), android.view.View.OnClickListener { finish() })
        }.show()
    }
}
