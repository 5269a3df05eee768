/*
 * Shows the about-us screen with the app version, and opens the user agreement or privacy policy
 * page in BrowserActivity when the matching row is tapped.
 */
package com.belvatia.activity.ui.setting.about

import android.os.Bundle
import com.belvatia.activity.R
import com.belvatia.activity.api.WebUrls
import com.belvatia.activity.ui.base.BaseActivity
import com.belvatia.activity.ui.browser.BrowserActivity
import com.belvatia.activity.utils.DeviceUtils
import kotlinx.android.synthetic.main.activity_about_us.*

/**
 * 关于我们界面
 */
class AboutUsActivity : BaseActivity() {

    override fun provideLayout(): Int = R.layout.activity_about_us

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("关于我们页")
        setToolbarTitle(getString(R.string.about_us))
        // The label is 'v' plus the package versionName; if the package info or its versionName is
        // null, it falls back to "1.0" and reads "v1.0".
        about_us_app_version.text = StringBuilder().append('v').append(DeviceUtils.getPackageInfo(this)?.versionName ?: "1.0").toString()
        about_us_user_agreement.setOnClickListener {
            //跳转到用户协议页面
            BrowserActivity.launch(this, WebUrls.licenseUrl, null)
        }
        about_us_privacy_agreement.setOnClickListener {
            //跳转到隐私协议页面
            BrowserActivity.launch(this, WebUrls.confidentialityUrl, null)
        }
    }
}
