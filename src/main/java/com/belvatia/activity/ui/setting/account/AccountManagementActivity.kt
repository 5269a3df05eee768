/*
 * Account management screen. It toggles the stored notification-close preference, keeps its icon
 * in step, and sends the new state to the server. It also opens the cancellation screen, whose row
 * is shown only for a logged-in user.
 */
package com.belvatia.activity.ui.setting.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.http.repository.CommonRepository
import com.belvatia.activity.Main
import com.belvatia.activity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_account_management.*
import kotlinx.coroutines.launch

/**
 * 账户管理界面
 */
class AccountManagementActivity : BaseActivity() {
    override fun provideLayout(): Int = R.layout.activity_account_management

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("账户管理页")
        setToolbarTitle(getString(R.string.account_management))
        // The icon follows the stored flag: true shows ic_open, false shows ic_close, the same
        // mapping as the click handler.
        account_management_close.setRightIconRes(if (MmkvPreferences.isUserCloseNotification) R.mipmap.ic_open else R.mipmap.ic_close)
        account_management_remove.setOnClickListener {
            startActivity(Intent(this@AccountManagementActivity, AccountCancellationActivity::class.java))
        }
        account_management_close.setOnClickListener {
            // The flag is flipped and saved, and the icon updated, before the request starts, so
            // both change whatever the request's outcome.
            val isClose = !MmkvPreferences.isUserCloseNotification
            MmkvPreferences.isUserCloseNotification = isClose
            account_management_close.setRightIconRes(if (isClose) R.mipmap.ic_open else R.mipmap.ic_close)
            (this@AccountManagementActivity).Main().launch {
                // Sends "1" when the flag is now true and "0" otherwise.
                val open = if (isClose) { "1" } else { "0" }
                CommonRepository.getInstance().updateCancellation(open)
            }
        }
        // The account removal row is shown only when AppLike has a non-null userId.
        accountDeleteLl.visibility = if(AppLike.instance.userId != null) View.VISIBLE else View.GONE
    }
}
