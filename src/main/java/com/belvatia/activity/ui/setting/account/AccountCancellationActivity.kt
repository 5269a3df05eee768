/*
 * Account cancellation screen whose continue button starts disabled and follows the agreement
 * checkbox. Tapping it while enabled opens QiyuMessageActivity; otherwise a toast asks the user to
 * accept the agreement.
 */
package com.belvatia.activity.ui.setting.account

import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.service.QiyuMessageActivity
import kotlinx.android.synthetic.main.activity_account_cancellation.*

class AccountCancellationActivity : BaseActivity() {
    override fun provideLayout(): Int = R.layout.activity_account_cancellation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("账户注销页")
        setToolbarTitle(getString(R.string.account_cancellation))
        // Starts off because the checkbox begins unchecked; the click handler below checks this
        // same flag, not the checkbox.
        account_cancellation_tv.enable = false
        account_cancellation_select_cb.setOnCheckedChangeListener { _, isChecked ->
            account_cancellation_tv.enable = isChecked
        }
        account_cancellation_tv.setOnClickListener {
            if (account_cancellation_tv.enable) {
                QiyuMessageActivity.start(this, null)
            } else {
                toast("您尚未选择相关协议")
            }
        }
    }
}
