/*
 * Login screen that takes a phone number and passes each login choice (phone, social accounts,
 * device, guest skip) to a LoginPresenter, which calls back through the LoginView methods below.
 * The Next button's state combines two inputs. One is whether phoneCheck accepts the typed number.
 * The other is the nextEnabled flag, which is cleared once a code is sent and restored only when a
 * VerifyCodeTimer notification arrives over EventBus reporting availability. Between those points,
 * the timer's notifications replace the button text with a countdown.
 */
package com.belvatia.activity.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.phoneCheck
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.bind.BindPhoneActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.login.country.CountrySelectActivity
import com.belvatia.activity.ui.login.verify.LoginCodeActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.VerifyCodeTimer
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity(), LoginView {

    companion object {
        /**
         * A null context starts nothing; the new-task flag lets callers outside an activity launch
         * this screen.
         */
        fun start(context: Context?) {
            context?.let {
                val intent = Intent(it, LoginActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                it.startActivity(intent)
            }
        }

        /**
         * Stores the init flag under the extra key "init", false unless given.
         */
        fun createIntent(context: Context?, init: Boolean = false): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                putExtra("init", init)
            }
        }
    }

    private var presenter: LoginPresenter? = null
    private var dialog: AppDialog? = null
    private var nextEnabled = true

    override fun provideLayout(): Int {
        return R.layout.activity_login
    }

    override fun onClickBack() {
        finish()
        overridePendingTransition(0, R.anim.start_slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("登录页")
        // The presenter is created and started before any listener is attached; every click then
        // goes through the nullable reference.
        presenter = LoginPresenter(this, this).also { it.start() }
        tv_user_contract.setOnClickListener {
            BrowserActivity.launch(this@LoginActivity, WebUrls.licenseUrl, null)
        }
        tv_privacy_contract.setOnClickListener {
            BrowserActivity.launch(this@LoginActivity, WebUrls.confidentialityUrl, null)
        }
        iv_back.setOnClickListener { onClickBack() }
        tv_skip.setOnClickListener {
            MobclickAgent.onEvent(this, "L_E_Clickskip")
            // The guest flag is set before navigateToMain so the main screen is opened with guest
            // status already in place.
            AppLike.instance.isGuest = true
            navigateToMain()
        }
        countryCode.setOnClickListener {
            CountrySelectActivity.launch(this)
        }
        sb_next.setOnClickListener {
            presenter?.accountLogin(et_phone.editableText.toString())
        }
        ll_wechat.setOnClickListener { presenter?.loginWithWeixin() }
        ll_qq.setOnClickListener { presenter?.loginWithQQ() }
        ll_weibo.setOnClickListener { presenter?.loginWithWeibo() }
        ll_device.setOnClickListener { presenter?.deviceLogin() }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a "+86" country code selects the stricter check inside phoneCheck.
                updateNextButton(s?.let { it.phoneCheck(countryCode.text == "+86") })
                // Emptying the field by typing also clears the remembered phone, matching what the
                // clear button does below.
                if (s?.toString()?.isEmpty() == true) {
                    MmkvPreferences.defaultPhone = ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        et_phone.setupClearEventListener {
            MmkvPreferences.defaultPhone = ""
        }
        KeyboardUtils.showKeyboard(et_phone)
        // Registration here is paired with the unregister in onDestroy, so the bus stops
        // delivering timer events to a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the presenter unfiltered.
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        // The same button serves as the countdown display: an available notification restores it,
        // and any other notification shows the remaining seconds.
        if (notify.isAvailable) {
            resetNextButton()
        } else {
            showCountdown(notify.seconds)
        }
    }

    override fun enableToolbar() = false

    override fun needPreLogin() = false

    override fun setCountryCode(code: String) {
        // A code of "86" becomes "+86", the exact text the phone watcher compares against.
        countryCode.text = "+$code"
    }

    override fun setInitMode(init: Boolean) {
        // In init mode, back is hidden and skip is shown; otherwise the reverse.
        if (init) {
            iv_back?.visibility = View.INVISIBLE
            tv_skip?.visibility = View.VISIBLE
        } else {
            iv_back?.visibility = View.VISIBLE
            tv_skip?.visibility = View.INVISIBLE
        }
    }

    override fun navigateToMain() {
        MainActivity.start(this)
        // Finishing means Back from the main screen does not return here.
        finish()
    }

    // Asks the user to sync the device clock with the network.
    override fun navigateToBindPhone() {
        // Skips showing a dialog on an activity that is already finishing.
        if (isFinishing) return
        // The dialog is built once and reused, and is shown only if it is not already visible, so
        // repeated calls never stack copies.
        if (dialog == null) {
            dialog = AppDialog(this).apply {
                setMessage("请设置您的本地时间和网络同步")
                setLeftButton("取消", null)
                setRightButton("去设置", View.OnClickListener {
                    val intent = Intent(Settings.ACTION_DATE_SETTINGS).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    startActivity(intent)
                })

            }
        }
        if (dialog?.isShowing != true) {
            dialog?.show()
        }
    }

    private fun resetNextButton() {
        nextEnabled = true
        updateNextButton(true)
        sb_next?.text = "下一步"
    }

    private fun updateNextButton(isEnable: Boolean?) {
        // A null result (no Editable) leaves the button unchanged.
        isEnable ?: return
        // Both must hold: for example, a valid number while nextEnabled is false still gives a
        // disabled button.
        sb_next?.setEnable(isEnable && nextEnabled)
    }

    private fun showCountdown(seconds: Int) {
        updateNextButton(false)
        sb_next?.text = getString(R.string.login_next_countdown, seconds)
    }

    override fun setPhone(phone: String) {
        et_phone?.setText(phone)
        et_phone?.setSelection(phone.length)
        // setText has already run the watcher; for a non-empty phone this line then enables the
        // button directly.
        if (phone.isNotEmpty()) {
            sb_next?.setEnable(true)
        }
    }

    override fun showVerifyCodeSent(userExist: Boolean, accountId: Int?) {
        val phone = et_phone?.editableText.toString()
        // The sent-to number is remembered and the timer started before opening the code screen.
        // Clearing nextEnabled keeps the button disabled through later edits until the timer
        // reports available.
        MmkvPreferences.defaultPhone = phone
        VerifyCodeTimer.instance.start()
        LoginCodeActivity.start(this, phone, accountId, userExist)
        nextEnabled = false
    }

    override fun showLoginWrapper(loginWrapper: LoginWrapperBean, preUser: Boolean) {
        // The wrapper and preUser flag are passed unchanged to the bind-phone screen.
        BindPhoneActivity.startWithWrapper(this, loginWrapper, preUser)
    }
}
