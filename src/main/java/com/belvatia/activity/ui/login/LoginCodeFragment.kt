/*
 * Shows the verification-code step of phone login. A full code typed into the NumberView goes to
 * the presenter's verify, and the presenter tells the fragment when to go home or to profile
 * completion. A sticky EventBus subscription to VerifyCodeTimer notifications drives the retry
 * button's countdown text and enabled state. Back presses and the return icon both open a
 * confirmation dialog instead of leaving directly.
 */
package com.belvatia.activity.ui.login

import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.complete.CompleteInfoFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.utils.keyboard.KeyboardUtils
import com.belvatia.activity.utils.VerifyCodeTimer
import com.belvatia.activity.widget.NumberView
import com.belvatia.activity.widget.dialog.AppDialog
import kotlinx.android.synthetic.main.fragment_login_code.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginCodeFragment : BaseFragment(), LoginCodeContract.View, NumberView.CompletionCallback {

    private var presenter: LoginCodePresenter? = null

    override fun provideLayout(): Int = R.layout.fragment_login_code

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter's start reads the phone and code from this fragment's arguments, so they
        // must be set before the view is created.
        presenter = LoginCodePresenter(context, this)
        presenter?.start()
        iv_return.setOnClickListener { showQuitAlert() }
        nv_code.setCallback(this)
        nv_code.setOnClickListener {
            showSoftInput(it)
        }
        sb_retry.setOnClickListener { presenter?.requestCode() }
        KeyboardUtils.showKeyboard(nv_code)
        // Pairs with the unregister in onDestroyView; because the subscriber is sticky, the last
        // timer notification arrives at once and the retry button shows the current countdown
        // immediately.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setSendTo(sendTo: String) {
        tv_sent_phone_num.text = getString(R.string.launch_code_send_to, sendTo)
    }

    override fun clear() {
        nv_code.text = ""
    }

    override fun codeError() {
        clear()
    }

    override fun onNumberComplete(number: String) {
        hideSoftInput()
        KeyboardUtils.hideKeyboard(nv_code)
        presenter?.verify(number)
    }

    override fun completeInfo() {
        val fragment = CompleteInfoFragment.newInstance(1)
        // Pops back to LoginFragment inclusively, so the login screens leave the stack and back
        // from the next screen does not return here.
        startWithPopTo(fragment, LoginFragment::class.java, true)
    }

    override fun goHome() {
        val fragment = HomeFragment()
        startWithPopTo(fragment, LoginFragment::class.java, true)
    }

    override fun enableToolbar(): Boolean = false

    override fun onBackPressedSupport(): Boolean {
        showQuitAlert()
        // Returning true consumes the back press, so in this fragment leaving happens only through
        // the dialog's right button.
        return true
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        if (notify.available) {
            onTimerFinish()
        } else {
            onTimerTick(notify.seconds)
        }
    }

    private fun onTimerTick(left: Int) {
        sb_retry.setText(getString(R.string.launch_code_can_retry_after, left))
        // Only the first tick after the button was enabled disables it; later ticks just update
        // the text.
        if (sb_retry.getEnable()) {
            sb_retry.setEnable(false)
        }
    }

    private fun onTimerFinish() {
        sb_retry.setText("重新发送")
        sb_retry.setEnable(true)
    }

    private fun showQuitAlert() {
        context?.let {
            AppDialog(it)
                    .setMessage(it.getString(R.string.launch_code_delay_warning))
                    .setLeftButton(it.getString(R.string.launch_wait), null)
                    .setRightButton(it.getString(R.string.back)) {
                        finish()
                    }.show()
        }
    }
}
