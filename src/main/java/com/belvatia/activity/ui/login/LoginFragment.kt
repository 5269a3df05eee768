/*
 * Shows the first login screen, with phone entry and a next button, third-party and device login
 * buttons, and an underlined agreement link that opens a browser fragment. Each button hands off
 * to LoginPresenter, which calls back verifyCode, bindPhone, goHome or completeInfo to move on.
 * The next button is enabled only when the typed phone passes phoneCheck and nextStatusHolder is
 * true. After a code is sent, the holder stays false until a VerifyCodeTimer notification reports
 * the timer available again. Until then, ticks keep the button disabled and show the countdown.
 */
package com.belvatia.activity.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import com.belvatia.activity.R
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.bind.BindPhoneFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.complete.CompleteInfoFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.utils.phoneCheck
import com.belvatia.activity.utils.VerifyCodeTimer
import kotlinx.android.synthetic.main.fragment_login_new.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.belvatia.activity.ui.login.single.LoginPresenter

class LoginFragment : BaseFragment(), LoginContract.View {

    private var presenter: LoginPresenter? = null
    /**
     * Blocks the next button while a code countdown runs; it is cleared in verifyCode and restored
     * only in onTimerFinish.
     */
    private var nextStatusHolder = true

    override fun provideLayout(): Int = R.layout.fragment_login_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = LoginPresenter(context, this)

        val ssb = SpannableString("我已阅读并同意 用户协议")
        // Index 8 is the first character after the space, so only the trailing words are
        // underlined.
        ssb.setSpan(UnderlineSpan(), 8, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        tv_contract.text = ssb

        tv_contract.isClickable = true

        tv_contract.setOnClickListener {
            val intent = BrowserFragment.newInstance("https://app.example/home_page/license.html", null)
            start(intent)
        }

        sb_next.setOnClickListener { presenter?.accountLogin(et_phone.editableText.toString()) }
        ll_wechat.setOnClickListener { presenter?.wechatLogin() }
        ll_qq.setOnClickListener { presenter?.qqLogin() }
        ll_weibo.setOnClickListener { presenter?.weiboLogin() }
        ll_device.setOnClickListener { presenter?.deviceLogin() }
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                setNextBtnStatus(s?.phoneCheck())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        showSoftInput(et_phone)
        // This subscriber is not sticky, so a countdown that is already running is seen only from
        // its next notification.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        hideSoftInput()
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun verifyCode(code: String) {
        // The timer restarts before the code screen opens, and that screen's sticky subscriber
        // then picks up the countdown.
        VerifyCodeTimer.getInstance().apply { reset(); start() }
        val fragment = LoginCodeFragment()
        val bundle = Bundle()
        // These keys must match what LoginCodePresenter.start reads; the phone is read from the
        // field again here, so it is whatever is typed at this moment.
        bundle.putString("phone", et_phone.editableText.toString())
        bundle.putString("code", code)
        fragment.arguments = bundle
        start(fragment)
        nextStatusHolder = false
    }

    override fun bindPhone(wrapper: LoginWrapperBean) {
        val bind = BindPhoneFragment.newInstance(wrapper)
        start(bind)
    }

    override fun completeInfo() {
        val fragment = CompleteInfoFragment.newInstance(1)
        startWithPop(fragment)
    }

    override fun goHome() {
        val fragment = HomeFragment()
        startWithPop(fragment)
    }

    override fun enableToolbar(): Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        if (notify.available) {
            onTimerFinish()
        } else {
            onTimerTick(notify.seconds)
        }
    }

    private fun onTimerTick(left: Int) {
        setNextBtnStatus(false)
        sb_next.setText(getString(R.string.launch_code_can_retry_after, left))
    }

    private fun onTimerFinish() {
        nextStatusHolder = true
        setNextBtnStatus(true)
        sb_next.setText("下一步")
    }

    private fun setNextBtnStatus(enable: Boolean?) {
        // A null check result, from null text, leaves the button as it is.
        if (enable != null) {
            sb_next.status = nextStatusHolder && enable
        }
    }
}
