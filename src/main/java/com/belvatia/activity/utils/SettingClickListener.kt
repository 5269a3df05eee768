/*
 * Click handler that opens the settings screen and then finishes the current activity.
 */
package com.belvatia.activity.utils

import android.app.Activity
import android.view.View
import com.belvatia.activity.ui.setting.SettingActivity

class SettingClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        SettingActivity.launch(activity)
        activity.finish()
    }
}
