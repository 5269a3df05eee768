/*
 * Loads the account's active devices on the activity's coroutine scope and flattens them into
 * `items`: a header row, one row per device, then a notice row. The view then shows that list.
 * removeDevice indexes into the same list, so a load must have filled it first. On a successful
 * remote removal, the row is dropped locally and the view is told which position went.
 */
package com.belvatia.activity.ui.devices

import android.content.Context
import android.widget.Toast
import com.belvatia.activity.AppLike
import com.belvatia.activity.http.repository.DeviceRepository
import com.belvatia.activity.Main
import kotlinx.coroutines.launch

class DeviceManagePresenter(context: Context?,
                            private val view: DeviceManageView): DeviceManageContract {

    /**
     * Positions here must match the adapter's, because removeDevice passes one index to both
     * removeAt and notifyItemRemoved.
     */
    private var items = ArrayList<DeviceManageAdapter.Item>()


    override fun loadDevices() {
        view.showContentLoading()
        (view as DeviceManageActivity).Main().launch {
            val resource = DeviceRepository.instance.getActiveDevices()
            if (resource.exception == null) {
                // A null body without an exception shows the error state.
                resource.value?.data?.let {
                    // Cleared so a repeat load doesn't append duplicates. With two devices, the
                    // list becomes header at 0, devices at 1 and 2, and the notice at 3.
                    items.clear()
                    items.add(DeviceManageAdapter.Item("当前设备", null, null))
                    for (device in it.devices) {
                        // Mark the entry for the device this app runs on
                        device.isSelf = device.deviceId == AppLike.instance.getSourceChannel()
                        items.add(DeviceManageAdapter.Item(null, device, null))
                    }
                    items.add(DeviceManageAdapter.Item(null, null, "您的学宝账号最多在三台设备登陆，为防止账号无法登陆新设备，请移除多余设备。"))
                    view.showDevices(items)
                    view.showContent()
                } ?: view.showError()
            } else {
                view.showError()
            }
        }
    }

    override fun removeDevice(index: Int) {
        // If the row at index has no device, nothing is shown or sent.
        items[index].getDevice()?.let {
            view.showLoading()
            (view as DeviceManageActivity).Main().launch {
                val resource = DeviceRepository.instance.removeActiveDevice(it.deviceId)
                view.hideLoading()
                // Success is judged only by a non-null value.
                if (resource.value != null) {
                    view.hideLoading()
                    items.removeAt(index)
                    view.notifyItemRemoved(index)
                } else {
                    Toast.makeText(view as DeviceManageActivity, "移除设备失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun start() {
        loadDevices()
    }

}
