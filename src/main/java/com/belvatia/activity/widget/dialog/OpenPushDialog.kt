/*
 * Asks the user to turn on notifications. It logs a shown event through MobclickAgent when its UI
 * is prepared, and on tapping the known text it logs a second event, opens the notification
 * permission settings via NotificationUtils and dismisses itself.
 */
package com.belvatia.activity.widget.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.belvatia.activity.R
import com.belvatia.activity.utils.NotificationUtils
import com.umeng.analytics.MobclickAgent

class OpenPushDialog(context: Context) : BaseDialog<OpenPushDialog>(context) {

    override fun onCreateView(): View {
        widthScale(0.8f)
        return View.inflate(context, R.layout.dialog_open_push, null)
    }

    override fun setUiBeforShow() {
        MobclickAgent.onEvent(context, "H_E_MessageBulletwindow")
        findViewById<TextView>(R.id.known).setOnClickListener {
            // The event is logged and the settings screen opened before dismiss, so both run on
            // the dialog's context while it is still showing.
            MobclickAgent.onEvent(context, "H_E_OpenNotification")
            NotificationUtils.jumpPermissionSetting(context)
            dismiss()
        }
    }

}
