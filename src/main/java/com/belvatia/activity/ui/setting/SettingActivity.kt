/*
 * Runs the settings screen. Some rows flip a flag in MmkvPreferences and swap their icon to match,
 * and the others open another screen. SettingPresenter is created at the end of onCreate and
 * starts straight away. It calls back through SettingView to show or hide the exit button, the
 * update badge and the device management row. An EventBus subscription, registered in onCreate and
 * removed in onDestroy, lets later login status events change the exit button.
 */
package com.belvatia.activity.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.belvatia.activity.AppLike
import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.data.event.LoginNotifyBean
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.debug.DebugActivity
import com.belvatia.activity.ui.devices.DeviceManageActivity
import com.belvatia.activity.ui.eye.EyeProtectionActivity
import com.belvatia.activity.ui.setting.about.AboutUsActivity
import com.belvatia.activity.ui.setting.account.AccountManagementActivity
import com.belvatia.activity.ui.setting.privacy.PrivacySettingActivity
import com.belvatia.activity.utils.DeviceUtils
import com.belvatia.activity.widget.InformationItemView
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingActivity : BaseActivity(), SettingView {

    /**
     * Assigned near the end of onCreate, so it is null until then; this is why its calls are
     * null-safe.
     */
    private var presenter: SettingPresenterContract? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("设置页")
        setToolbarTitle("设置")

        // Each tap inverts isVoiceOn and shows the icon for the new state: if voice was on, the
        // close icon appears and false is stored.
        findViewById<InformationItemView>(R.id.iiv_voice).setOnClickListener {
            if (MmkvPreferences.isVoiceOn) {
                iiv_voice.setRightIconRes(R.drawable.icon_close)
                MmkvPreferences.isVoiceOn = false
            } else {
                iiv_voice.setRightIconRes(R.drawable.icon_open)
                MmkvPreferences.isVoiceOn = true
            }
        }
        findViewById<InformationItemView>(R.id.iiv_greet).setOnClickListener {
            if (MmkvPreferences.isWelcomeOne) {
                iiv_greet.setRightIconRes(R.drawable.icon_close)
                MmkvPreferences.isWelcomeOne = false
            } else {
                iiv_greet.setRightIconRes(R.drawable.icon_open)
                MmkvPreferences.isWelcomeOne = true
            }
        }
        // Logs an analytics event before opening the eye protection screen; onResume refreshes
        // this row's label afterwards.
        iiv_eye_protection.setOnClickListener {
            MobclickAgent.onEvent(this, "U_E_EyeProtectionmodestate")
            EyeProtectionActivity.launch(this)
        }
        findViewById<RelativeLayout>(R.id.rl_version).setOnClickListener(VersionClickListener)
        iiv_devices.setOnClickListener {
            // Guests get no response, even while the row is visible.
            if (AppLike.instance.isGuest) return@setOnClickListener
            DeviceManageActivity.start(this)
        }
        iiv_account_management.setOnClickListener {
            startActivity(Intent(this, AccountManagementActivity::class.java))
        }
        iiv_privacy_setting.setOnClickListener {
            startActivity(Intent(this, PrivacySettingActivity::class.java))
        }
        iiv_about_us.setOnClickListener {
            startActivity(Intent(this, AboutUsActivity::class.java))
        }

        findViewById<TextView>(R.id.exit).setOnClickListener {
            // No dialog is shown once the activity is already finishing.
            if (isFinishing) return@setOnClickListener

            AppDialog(this).apply {
                setMessage("是否退出登录？")
                // The left button confirms the logout: the presenter's logout runs first, then the
                // app-wide user state is reset, the login page opens and this screen finishes.
                setLeftButton("确定", View.OnClickListener {
                    presenter?.logout()
                    AppLike.instance.resetUserState()
                    openLoginPage()
                    finish()
                })
                setRightButton("取消", null)
                show()
            }
        }

        // Five taps within three seconds open the debug page
        findViewById<View>(R.id.debug)?.setOnClickListener(object : View.OnClickListener {
            // Sliding window holding the times of the last five taps, oldest first; a zero means
            // no tap yet.
            private val start = LongArray(5)

            override fun onClick(v: View?) {
                // Shifts every entry one slot left to drop the oldest, then stores the current
                // time last. Example: taps at 10000, 10500, 11000, 11500 and 12000 ms leave
                // start[0] = 10000, which is at least 12000 - 3000 = 9000, so the debug page
                // opens.
                System.arraycopy(start, 1, start, 0, start.size - 1)
                start[start.size - 1] = SystemClock.uptimeMillis()
                if (start[0] >= SystemClock.uptimeMillis() - 3000) {
                    DebugActivity.start(this@SettingActivity)

                    // Clearing the window means the next opening needs five new taps rather than
                    // one more.
                    for (i in 0..4) {
                        start[i] = 0
                    }
                }
            }
        })

        // The starting icons mirror the stored flags, using the same mapping as the toggles above.
        if (MmkvPreferences.isVoiceOn) {
            iiv_voice.setRightIconRes(R.drawable.icon_open)
        } else {
            iiv_voice.setRightIconRes(R.drawable.icon_close)
        }
        if (MmkvPreferences.isWelcomeOne) {
            iiv_greet.setRightIconRes(R.drawable.icon_open)
        } else {
            iiv_greet.setRightIconRes(R.drawable.icon_close)
        }

        // Shows versionName followed by the version code in full-width parentheses, for example
        // 2.3.1（231）.
        tv_version_name.text = "${DeviceUtils.getPackageInfo(this)?.versionName}（${DeviceUtils.getVersionCode(this)}）"

        // start() calls the view methods below right away and also launches the asynchronous check
        // for the device entrance.
        presenter = SettingPresenter(this, this)
        presenter?.start()
        // onDestroy removes this registration, so events stop reaching a destroyed activity.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because it changes view visibility. Status 1 shows the exit button,
     * 2 hides it, and any other status leaves it as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccess(loginNotify: LoginNotifyBean) {
        when (loginNotify.status) {
            1 -> {
                exit.visibility = View.VISIBLE
            }
            2 -> {
                exit.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume, so the label shows changes made in EyeProtectionActivity.
        iiv_eye_protection?.setRightLabel(if (MmkvPreferences.eyeProtectionEnable) "已开启" else "已关闭")
    }

    override fun showExitButton() {
        findViewById<TextView>(R.id.exit).visibility = View.VISIBLE
    }

    override fun hideDevicesEntrance() {
        findViewById<InformationItemView>(R.id.iiv_devices).visibility = View.GONE
    }

    override fun showDevicesEntrance() {
        iiv_devices.visibility = View.VISIBLE
    }

    override fun showNewBadge() {
        tv_new?.visibility = View.VISIBLE
    }

    override fun hideNewBadge() {
        tv_new?.visibility = View.GONE
    }

    override fun provideLayout(): Int {
        return R.layout.activity_setting
    }

    companion object {

        /**
         * Does nothing when context is null.
         */
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

}
