/*
 * Callbacks the presenter uses to show device rows and report a removed row.
 */
package com.belvatia.activity.ui.devices

import com.belvatia.activity.ui.base.BaseView

interface DeviceManageView: BaseView {
    fun showDevices(items: MutableList<DeviceManageAdapter.Item>)
    fun notifyItemRemoved(index: Int)
}
