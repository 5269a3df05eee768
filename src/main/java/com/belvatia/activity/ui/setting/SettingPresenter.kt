/*
 * Decides what the settings screen shows at start: the exit button for non-guests, an update badge
 * when Bugly returns upgrade info, and the device management row after an asynchronous repository
 * check.
 */
package com.belvatia.activity.ui.setting

import android.content.Context
import com.belvatia.activity.AppLike
import com.belvatia.activity.http.repository.DeviceRepository
import com.belvatia.activity.Main
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.UpgradeInfo
import kotlinx.coroutines.launch

class SettingPresenter(context: Context?, private val view: SettingView) : SettingPresenterContract {

    /**
     * Result of the latest Beta.getUpgradeInfo() call; a non-null value shows the badge.
     */
    private var upgradeInfo: UpgradeInfo? = null

    override fun start() {
        if (!AppLike.instance.isGuest) {
            view.showExitButton()
        }
        upgradeInfo = Beta.getUpgradeInfo()
        if (upgradeInfo != null) {
            view.showNewBadge()
        } else {
            view.hideNewBadge()
        }
        checkDeviceManageEntrance()
    }

    /**
     * Runs in a coroutine from the activity's Main() scope. An exception hides the row. Otherwise
     * the row is shown only when entrance is 1 and the user is not a guest, and missing data
     * leaves it unchanged.
     */
    private fun checkDeviceManageEntrance() {
        (view as SettingActivity).Main().launch {
            val resource = DeviceRepository.instance.showDeviceManageEntrance()
            resource.exception?.apply {
                printStackTrace()
                view.hideDevicesEntrance()
            } ?: run {
                resource.value?.data?.apply {
                    if (entrance != 1 || AppLike.instance.isGuest) {
                        view.hideDevicesEntrance()

                    } else {
                        view.showDevicesEntrance()

                    }
                }
            }
        }
    }

    override fun logout() {

    }


}
