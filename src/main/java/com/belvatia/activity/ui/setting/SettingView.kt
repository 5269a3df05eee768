/*
 * Visibility callbacks the settings presenter uses for the exit button, the badge and the devices
 * row.
 */
package com.belvatia.activity.ui.setting

import com.belvatia.activity.ui.base.BaseView

interface SettingView : BaseView {

    fun showExitButton()

    fun showNewBadge()

    fun hideNewBadge()


    fun showDevicesEntrance()

    fun hideDevicesEntrance()

}
