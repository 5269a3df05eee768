/*
 * Screen for switching an eye protection overlay on and off and tuning its color temperature,
 * intensity and dim level. The on/off row reads the persisted flag from MmkvPreferences. To turn
 * the overlay on, the draw-over-other-apps permission and then the usage-access permission must
 * both be granted before EyeProtectionHelper is opened and the flag is saved. Each of the three
 * seek bars sends its value to the helper while it is dragged and asks the helper to save it when
 * the finger lifts. applyOnState and applyOffState keep the controls' look and enabled state in
 * step with the flag.
 */
package com.belvatia.activity.ui.eye

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.belvatia.activity.R
import com.belvatia.activity.config.MmkvPreferences
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.eye.ColorProfile
import com.belvatia.activity.eye.EyeProtectionHelper
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.widget.dialog.AppDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_eye_protection.*

/**
 * 护眼模式页面
 */
class EyeProtectionActivity : BaseActivity() {

    override fun provideLayout() = R.layout.activity_eye_protection

    // The Off colors are used only by applyOffState and the On colors only by applyOnState, so
    // titles and descriptions grey out together.
    private val colorDescOff = Color.parseColor("#A9AFB3")
    private val colorTitleOff = Color.parseColor("#7C828A")
    private val colorTitleOn = Color.parseColor("#2B333A")
    private val colorDescOn = Color.parseColor("#7D8289")

    // The right toolbar text ("说明") opens the rules page in the in-app browser with no extra
    // argument.
    override fun onClickRightTv() {
        BrowserActivity.launch(this, WebUrls.protectEyesRuleUrl, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "护眼模式页"
        setToolbarTitle("护眼模式")
        setRightTv("说明")
        // The visual state is applied before the listeners are attached, so when the flag is off
        // the bars are already disabled while their stored progress is filled in below.
        if (MmkvPreferences.eyeProtectionEnable) {
            applyOnState()
        } else {
            applyOffState()
        }
        eyeProtection.setOnClickListener {
            // Capacity 1 because only the "item" key is ever set, to "Turn on" or "Turn off".
            val params = HashMap<String, String>(1)
            if (MmkvPreferences.eyeProtectionEnable) {
                // The helper is closed before the flag is cleared, so the stored flag is false
                // only once the overlay has been told to stop.
                EyeProtectionHelper.getInstance().close(applicationContext)
                MmkvPreferences.eyeProtectionEnable = false
                applyOffState()
                params["item"] = "Turn off"
            } else {
                // Permissions are checked in a fixed order, overlay first and then usage access,
                // with at most one dialog per tap.
                if (!EyeProtectionHelper.getInstance().canDrawOverLays()) {
                    // Skips the dialog if the activity is going away, because showing a dialog on
                    // a finishing or destroyed activity fails.
                    if (!isFinishing && !isDestroyed) {
                        AppDialog(this).apply {
                            setMessage("开启护眼模式需要开启悬浮窗权限")
                            setLeftButton("取消", null)
                            setRightButton("开启") {
                                try {
                                    // The overlay settings screen exists only from API 23; below
                                    // that the try does nothing. If starting it throws, for
                                    // example when no activity handles the action, the app details
                                    // screen is tried instead.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
                                        startActivity(intent)
                                    }
                                } catch (e: Exception) {
                                    try {
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        intent.data = Uri.parse("package:$packageName")
                                        startActivity(intent)
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                    }
                                }
                            }
                            show()
                        }
                    }
                    // Leaving early means the flag, the UI and the analytics event stay unchanged;
                    // the user must tap again after granting the permission.
                    return@setOnClickListener
                }
                if (!EyeProtectionHelper.getInstance().hasUsagePermission()) {
                    if (!isFinishing && !isDestroyed) {
                        AppDialog(this).apply {
                            setMessage("开启护眼模式需要开启查看使用情况权限")
                            setLeftButton("取消", null)
                            setRightButton("开启") {
                                try {
                                    // Usage access settings exist from API 21, and the same
                                    // app-details fallback runs if starting them throws.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
                                    }
                                } catch (e: Exception) {
                                    try {
                                        val intent = Intent()
                                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        intent.data = Uri.parse("package:$packageName")
                                        startActivity(intent)
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                    }
                                }
                            }
                            show()
                        }
                    }
                    return@setOnClickListener
                }
                // This runs only after both permission checks pass; the overlay is opened first,
                // then the flag is saved, then the controls are enabled.
                EyeProtectionHelper.getInstance().open(applicationContext)
                MmkvPreferences.eyeProtectionEnable = true
                applyOnState()
                params["item"] = "Turn on"
            }
            // Sent for both branches that get this far, with "item" telling whether the overlay
            // was turned on or off.
            MobclickAgent.onEvent(this@EyeProtectionActivity, "U_S_EyeProtectionmodebutton", params)
        }
        temperatureBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Saving happens only on release; the calls made during onProgressChanged apply
                // values live without saving them.
                EyeProtectionHelper.getInstance().saveColor()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                EyeProtectionHelper.getInstance().setColorProgress(progress)
                // The label shows the Kelvin value that the ColorProfile extension derives from
                // the raw progress, not the progress itself.
                temperatureTv.text = "${with(ColorProfile) { progress.toKelvin() }}K"
            }
        })
        // Set after the listener is attached so that, when the stored value differs from the
        // current progress, onProgressChanged runs and pushes it to the helper and the label. An
        // unchanged value fires no callback.
        temperatureBar.progress = MmkvPreferences.eyeProtectionColor
        intensityBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                EyeProtectionHelper.getInstance().saveIntensity()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                EyeProtectionHelper.getInstance().setIntensityProgress(progress)
                // The label shows raw progress with a percent sign, so it reads as a percentage
                // only while the bar's max is 100.
                intensityTv.text = "$progress%"
            }
        })
        intensityBar.progress = MmkvPreferences.eyeProtectionIntensity
        dimBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                EyeProtectionHelper.getInstance().saveDim()
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                EyeProtectionHelper.getInstance().setDimProgress(progress)
                dimTv.text = "$progress%"
            }
        })
        dimBar.progress = MmkvPreferences.eyeProtectionDim
        // Defaults are written straight to preferences. The progress changes then fire
        // onProgressChanged, so the helper and labels update without a save call. Reset is enabled
        // only in the on state.
        reset.setOnClickListener {
            MmkvPreferences.eyeProtectionColor = 40
            MmkvPreferences.eyeProtectionIntensity = 20
            MmkvPreferences.eyeProtectionDim = 10
            temperatureBar.progress = 40
            intensityBar.progress = 20
            dimBar.progress = 10
        }
    }

    // Greys out every title, value and description, swaps in the off track and thumb, and disables
    // all three bars and reset so values cannot change while the overlay is off. Drawables are
    // fetched again on each call.
    private fun applyOffState() {
        eyeProtection.setRightIconRes(R.mipmap.icon_eye_protection_radio_button_off)
        temperatureTitle.setTextColor(colorTitleOff)
        temperatureTv.setTextColor(colorTitleOff)
        temperatureDesc.setTextColor(colorDescOff)
        temperatureBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_eye_protection_off)
        temperatureBar.thumb = ContextCompat.getDrawable(this, R.mipmap.eye_protection_seek_bar_thumb_off)
        temperatureBar.isEnabled = false
        intensityTitle.setTextColor(colorTitleOff)
        intensityTv.setTextColor(colorTitleOff)
        intensityDesc.setTextColor(colorDescOff)
        intensityBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_eye_protection_off)
        intensityBar.thumb = ContextCompat.getDrawable(this, R.mipmap.eye_protection_seek_bar_thumb_off)
        intensityBar.isEnabled = false
        dimTitle.setTextColor(colorTitleOff)
        dimTv.setTextColor(colorTitleOff)
        dimDesc.setTextColor(colorDescOff)
        dimBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_eye_protection_off)
        dimBar.thumb = ContextCompat.getDrawable(this, R.mipmap.eye_protection_seek_bar_thumb_off)
        dimBar.isEnabled = false
        reset.setTextColor(colorTitleOff)
        reset.isEnabled = false
    }

    // Mirror of applyOffState; the only difference is that reset gets the app highlight color
    // instead of a title color.
    private fun applyOnState() {
        eyeProtection.setRightIconRes(R.mipmap.icon_eye_protection_radio_button_on)
        temperatureTitle.setTextColor(colorTitleOn)
        temperatureTv.setTextColor(colorTitleOn)
        temperatureDesc.setTextColor(colorDescOn)
        temperatureBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_eye_protection_on)
        temperatureBar.thumb = ContextCompat.getDrawable(this, R.mipmap.eye_protection_seek_bar_thumb_on)
        temperatureBar.isEnabled = true
        intensityTitle.setTextColor(colorTitleOn)
        intensityTv.setTextColor(colorTitleOn)
        intensityDesc.setTextColor(colorDescOn)
        intensityBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_eye_protection_on)
        intensityBar.thumb = ContextCompat.getDrawable(this, R.mipmap.eye_protection_seek_bar_thumb_on)
        intensityBar.isEnabled = true
        dimTitle.setTextColor(colorTitleOn)
        dimTv.setTextColor(colorTitleOn)
        dimDesc.setTextColor(colorDescOn)
        dimBar.progressDrawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_eye_protection_on)
        dimBar.thumb = ContextCompat.getDrawable(this, R.mipmap.eye_protection_seek_bar_thumb_on)
        dimBar.isEnabled = true
        reset.setTextColor(ContextCompat.getColor(this, R.color.app_highlight))
        reset.isEnabled = true
    }

    companion object {
        /**
         * A null context makes this a no-op, because the safe call skips startActivity.
         */
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, EyeProtectionActivity::class.java))
        }
    }
}
