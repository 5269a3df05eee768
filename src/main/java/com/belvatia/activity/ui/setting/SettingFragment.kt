/*
 * Drives the settings screen. Two switch rows flip boolean preferences in PreferenceStore and swap
 * their lock icon to match, the version row opens the app store, and the exit button asks for
 * confirmation before logging out. onFirstAppear syncs the icons and version name with stored
 * state. The click handlers update the icon and the preference together, so the two stay
 * consistent.
 */
package com.belvatia.activity.ui.setting

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.belvatia.activity.R
import com.belvatia.activity.data.db.AccountUtils
import com.belvatia.activity.ui.base.BaseFragment
import com.belvatia.activity.ui.home.HomeFragment
import com.belvatia.activity.ui.login.LoginFragment
import com.belvatia.activity.utils.AppUtils
import com.belvatia.activity.utils.PreferenceStore
import com.belvatia.activity.widget.InformationItemView
import com.belvatia.activity.widget.ShadowButton
import com.belvatia.activity.widget.dialog.AppDialog
import com.belvatia.activity.ui.setting.single.SettingPresenter

class SettingFragment : BaseFragment(), SettingContract.View {

    /**
     * Assigned at the end of onViewCreated, after the click listeners are attached, and only ever
     * used through safe calls.
     */
    private var presenter: SettingContract.Presenter? = null

    override fun provideLayout(): Int = R.layout.fragment_setting

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle("设置")
        // Each toggle reads the stored value and writes its inverse. If voice was on, the icon
        // becomes ic_lock_off and the preference false, and the reverse when it was off. The greet
        // row below uses the same pattern with its own preference.
        requireView().findViewById<InformationItemView>(R.id.iiv_voice).setOnClickListener {
            // Does nothing while detached, since the preference store needs a Context.
            context?.let {
                if (PreferenceStore.isVoiceOn(it)) {
                    requireView().findViewById<InformationItemView>(R.id.iiv_voice).setRightIconRes(R.mipmap.ic_lock_off)
                    PreferenceStore.setIsVoiceOn(it, false)
                } else {
                    requireView().findViewById<InformationItemView>(R.id.iiv_voice).setRightIconRes(R.mipmap.ic_lock_on)
                    PreferenceStore.setIsVoiceOn(it, true)
                }
            }
        }
        requireView().findViewById<InformationItemView>(R.id.iiv_greet).setOnClickListener {
            context?.let {
                if (PreferenceStore.isGreetVoiceOn(it)) {
                    requireView().findViewById<InformationItemView>(R.id.iiv_greet).setRightIconRes(R.mipmap.ic_lock_off)
                    PreferenceStore.setIsGreetVoiceOn(it, false)
                } else {
                    requireView().findViewById<InformationItemView>(R.id.iiv_greet).setRightIconRes(R.mipmap.ic_lock_on)
                    PreferenceStore.setIsGreetVoiceOn(it, true)
                }
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_version).setOnClickListener {
            AppUtils.jumpAppStore()
        }
        requireView().findViewById<ShadowButton>(R.id.sb_exit).setOnClickListener {
            context?.let {
                AppDialog(it)
                    .setMessage("是否退出登录？")
                    .setLeftButton("取消", null)
                    .setRightButton("确定") {
                        // On confirm the steps run in order: notify the presenter, clear the
                        // stored account, then navigate. So postPushOffline runs while the account
                        // is still present.
                        presenter?.postPushOffline()
                        AccountUtils.instance.clearAccount()
                        // Pops back through HomeFragment, including it because of the true flag,
                        // and starts LoginFragment in its place.
                        startWithPopTo(LoginFragment(), HomeFragment::class.java, true)
                    }
                    .show()
            }
        }
        presenter = SettingPresenter(context, this)
        presenter?.start()
    }

    /**
     * Sets the initial icons from stored preferences so the toggles start from a matching display.
     * The version text comes from the package info and is empty when that lookup returns null.
     */
    override fun onFirstAppear() {
        context?.let {
            if (PreferenceStore.isVoiceOn(it)) {
                requireView().findViewById<InformationItemView>(R.id.iiv_voice).setRightIconRes(R.mipmap.ic_lock_on)
            } else {
                requireView().findViewById<InformationItemView>(R.id.iiv_voice).setRightIconRes(R.mipmap.ic_lock_off)
            }
            if (PreferenceStore.isGreetVoiceOn(it)) {
                requireView().findViewById<InformationItemView>(R.id.iiv_greet).setRightIconRes(R.mipmap.ic_lock_on)
            } else {
                requireView().findViewById<InformationItemView>(R.id.iiv_greet).setRightIconRes(R.mipmap.ic_lock_off)
            }
            requireView().findViewById<TextView>(R.id.tv_version_name).text = AppUtils.getPackageInfo(it)?.versionName
        }
    }

}
