/*
 * Runs the phone-binding screen: it reads phone, code and country input and passes it to
 * BindPhonePresenter, which answers through the BindPhoneView callbacks to update labels, show a
 * dialog, navigate or finish. The send-code button's enabled state and label come from
 * VerifyCodeTimer.CodeNotification events delivered over EventBus on the main thread. Registration
 * happens at the end of onCreate and is undone in onDestroy. Country picking goes through
 * CountrySelectActivity, and its result is forwarded to the presenter. The companion launchers tag
 * each intent with a "from" value of 1 or 2 plus path-specific extras.
 */
package com.belvatia.activity.ui.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.ui.login.LoginActivity
import com.belvatia.activity.ui.login.country.CountrySelectActivity
import com.belvatia.activity.ui.main.MainActivity
import com.belvatia.activity.utils.ActivityStack
import com.belvatia.activity.utils.VerifyCodeTimer
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.activity_bind_phone_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BindPhoneActivity: BaseActivity(), BindPhoneView {

    /**
     * Created in onCreate; the safe calls mean a callback arriving before then does nothing.
     */
    private var presenter: BindPhonePresenter? = null

    /**
     * Called when the timer reports the code can be requested again; re-enables the button and
     * restores its default label.
     */
    private fun resetSendCodeButton() {
        tv_send_code?.apply {
            isEnabled = true
        }
        tv_send_code?.text = getString(R.string.get_code)
    }

    /**
     * Keeps the button disabled during the countdown; for seconds = 42 the label is the countdown
     * string formatted with 42.
     */
    private fun showCountdown(seconds: Int) {
        tv_send_code?.apply {
            isEnabled = false
        }
        tv_send_code?.text = getString(R.string.verification_code_countdown_text, seconds)
    }

    override fun enableShadow(): Boolean {
        return false
    }

    override fun finishAfterBindParent() {
        BrowserActivity.launch(this, WebUrls.introBindParentUrl, null)
    }

    override fun showBindFailed() {
        // Skips the dialog if the activity is already closing, so no dialog is attached to a
        // finishing window.
        if (isFinishing) return
        val dlg = AppDialog(this)
        dlg.setMessage("提示：该手机号注册过示例账号，如果需要继续绑定，请联系客服帮您处理")
        dlg.setLeftButton("取消", null)
        // Only the right button has a listener, and it hands off to the presenter; the left button
        // just dismisses.
        dlg.setRightButton("联系客服", View.OnClickListener { presenter?.openCustomerService() })
        dlg.show()
    }

    override fun setSubmitButtonText(submitText: String) {
        sb_submit?.text = submitText
    }

    /**
     * Starts MainActivity, then finishes every activity stacked above it in ActivityStack.
     */
    override fun navigateToNext() {
        MainActivity.start(this)
        ActivityStack.instance.finishAbove(MainActivity::class.java)
    }

    override fun provideLayout(): Int = R.layout.activity_bind_phone_layout

    override fun showCountryCode(code: String) {
        countryCode.text = "+$code"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter receives every result and decides from the request code whether it is a
        // country selection.
        presenter?.onCountryResult(requestCode, resultCode, data)
    }

    override fun finishBinding() {
        // Unwinds the stack back to LoginActivity before closing this screen.
        ActivityStack.instance.popTo(LoginActivity::class.java)
        finish()
    }

    /**
     * Used on the startForResult path so the caller gets RESULT_OK with the presenter's intent.
     */
    override fun returnResult(intent: Intent) {
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("绑定手机号页")
        setToolbarTitle("绑定手机号")
        presenter = BindPhonePresenter(this, this)
        // Started before the listeners are attached, so the presenter is ready before any click
        // can reach it.
        presenter?.start()
        countryCode.setOnClickListener {
            CountrySelectActivity.launch(this)
        }
        tv_send_code?.setOnClickListener {
            // The phone text is read when the button is clicked, not when the screen is created.
            presenter?.requestCode(et_phone?.editableText.toString())
        }
        sb_submit?.setOnClickListener {
            presenter?.bindPhone(et_phone?.editableText.toString(), et_code?.editableText.toString())
        }
        // Without this registration onTimerNotify would never run, and the button would never
        // change state.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        if(notify.isAvailable){
            resetSendCodeButton()
        } else {
            showCountdown(notify.seconds)
        }
    }

    override fun softInputMode(): Int {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    companion object Launcher{
        /**
         * A null context launches nothing. "from" = 1 marks the login-wrapper path.
         */
        fun startWithWrapper(context: Context?, wrapper: LoginWrapperBean,isInit: Boolean){
            context?.apply {
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("wrapper", wrapper)
                intent.putExtra("from", 1)
                intent.putExtra("init", isInit)
                startActivity(intent)
            }
        }

        fun startWithBindParent(context: Context?,bindParent:Boolean) {
            context?.apply {
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("bindParent", bindParent)
                intent.putExtra("from", 2)
                startActivity(intent)
            }
        }

        /**
         * Sends the same extras as startWithBindParent, but the screen ends through returnResult
         * with a result for requestCode.
         */
        fun startForResult(activity: Activity?, bindParent: Boolean, requestCode: Int) {
            activity?.apply {
                val intent = Intent(this, BindPhoneActivity::class.java)
                intent.putExtra("bindParent", bindParent)
                intent.putExtra("from", 2)
                startActivityForResult(intent, requestCode)
            }
        }
    }

}
