/*
 * Presenter operations for the device screen: load devices, or remove one by list index.
 */
package com.belvatia.activity.ui.devices

import com.belvatia.activity.ui.base.Startable

interface DeviceManageContract: Startable {
    fun loadDevices()
    fun removeDevice(index: Int)
}
