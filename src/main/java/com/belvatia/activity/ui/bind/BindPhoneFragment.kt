/*
 * Hosts the phone-binding screen. It creates a BindPhonePresenter in onViewCreated, passes the
 * typed phone and code to it on taps, and carries out whichever outcome the presenter reports
 * through the View callbacks. Verification-code countdown updates arrive over EventBus, which is
 * registered in onViewCreated and unregistered in onDestroyView. Outcomes do one of three things:
 * clear the stack through LoginFragment, return a result to the caller, or open a dialog or
 * browser page.
 */
package com.belvatia.activity.ui.bind

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.belvatia.activity.R
import com.belvatia.activity.data.model.LoginWrapperBean
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.browser.BrowserFragment
import com.belvatia.activity.ui.complete.CompleteInfoFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.login.LoginFragment
import com.belvatia.activity.utils.VerifyCodeTimer
import com.belvatia.activity.widget.ClearEditText
import com.belvatia.activity.widget.ShadowButton
import com.belvatia.activity.widget.dialog.AppDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.belvatia.activity.ui.bind.single.BindPhonePresenter

class BindPhoneFragment: BaseFragment(), BindPhoneContract.View {

    private var presenter: BindPhonePresenter? = null

    companion object {

        const val FROM_LOGIN = 1
        const val FROM_INFO = 2

        /**
         * Entry used after login, which stores the wrapper as a Parcelable plus FROM_LOGIN under
         * "from".
         */
        fun newInstance(wrapper: LoginWrapperBean): BindPhoneFragment {
            val fragment = BindPhoneFragment()
            val bundle = Bundle()
            bundle.putParcelable("wrapper", wrapper)
            bundle.putInt("from", FROM_LOGIN)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Entry from the info flow, which stores only the bindParent flag and FROM_INFO, so these
         * arguments carry no wrapper.
         */
        fun newInstance(bindParent: Boolean): BindPhoneFragment {
            val fragment = BindPhoneFragment()
            val bundle = Bundle()
            bundle.putBoolean("bindParent", bindParent)
            bundle.putInt("from", FROM_INFO)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun provideLayout(): Int {
        return R.layout.fragment_bind_phone
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitle("绑定手机号")

        // The presenter is created and started before either click listener is attached, so taps
        // reach a started presenter.
        presenter = BindPhonePresenter(context, this)
        presenter?.start()

        requireView().findViewById<TextView>(R.id.tv_send_code)?.setOnClickListener {
            presenter?.requestCode(requireView().findViewById<ClearEditText>(R.id.et_phone)?.editableText.toString())
        }

        requireView().findViewById<ShadowButton>(R.id.sb_submit)?.setOnClickListener {
            presenter?.bindPhone(requireView().findViewById<ClearEditText>(R.id.et_phone)?.editableText.toString(), requireView().findViewById<EditText>(R.id.et_code)?.editableText.toString())
        }

        // This pairs with unregister in onDestroyView; EventBus throws when the same subscriber
        // registers twice, so the two calls must stay matched.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun setSubmitText(submitText: String) {
        requireView().findViewById<ShadowButton>(R.id.sb_submit)?.setText(submitText)
    }

    override fun showPhoneRegistered() {
        context?.let {
            // The left button is given no callback, while the right one hands off to the
            // presenter's contactService.
            AppDialog(it).setMessage("提示：该手机号注册过小学宝账号，如果需要继续绑定，请联系客服帮您处理").setLeftButton("取消", null).setRightButton("联系客服"){
                presenter?.contactService()
            }.show()
        }
    }

    override fun completeInfo() {
        // The third argument true pops LoginFragment along with everything above it, so back does
        // not return to login or to this screen.
        startWithPopTo(CompleteInfoFragment.newInstance(1), LoginFragment::class.java, true)
    }

    override fun goHome() {
        startWithPopTo(HomeFragment(), LoginFragment::class.java, true)
    }

    /**
     * RESULT_OK and the bundle are set before popping, so the fragment that started this one for a
     * result receives them.
     */
    override fun finishWithResult(bundle: Bundle) {
        setFragmentResult(Activity.RESULT_OK, bundle)
        pop()
    }

    override fun goBindParent() {
        start(BrowserFragment.newInstance("https://app.example/share/dev/4.2/introBindParent.html", null))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTimerNotify(notify: VerifyCodeTimer.CodeNotification) {
        // When available is false, seconds is the time left; for example, 42 disables the send
        // link and formats 42 into launch_code_left.
        if (notify.available) {
            onTimerFinish()
        } else {
            onTimerTick(notify.seconds)
        }
    }

    private fun onTimerFinish() {
        requireView().findViewById<TextView>(R.id.tv_send_code)?.isEnabled = true
        requireView().findViewById<TextView>(R.id.tv_send_code)?.text = getString(R.string.launch_code_retry)
    }

    private fun onTimerTick(left: Int) {
        requireView().findViewById<TextView>(R.id.tv_send_code)?.isEnabled = false
        requireView().findViewById<TextView>(R.id.tv_send_code)?.text = getString(R.string.launch_code_left, left)
    }
}
