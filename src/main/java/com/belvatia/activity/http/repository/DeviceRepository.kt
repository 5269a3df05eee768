/*
 * Exposes three device-management API calls as suspend functions, each wrapping its call in the
 * inherited request helper and returning the Resource it gives back. A lazy companion instance is
 * offered, but the public constructor still lets callers create their own.
 */
package com.belvatia.activity.http.repository

import com.belvatia.activity.data.model.ActiveDevicesBean
import com.belvatia.activity.data.model.BaseBean
import com.belvatia.activity.data.model.DeviceManageEntranceBean
import com.belvatia.activity.data.model.Resource
import com.belvatia.activity.network.api.DeviceManageApi

class DeviceRepository : BaseRepository<DeviceManageApi>() {

    suspend fun getActiveDevices(): Resource<ActiveDevicesBean> {
        return request { api.getDeviceList() }
    }

    suspend fun removeActiveDevice(deviceId: String): Resource<BaseBean> {
        // The deviceId string is passed to the API unchanged, with no check for blank input.
        return request { api.deleteDeviceData(deviceId) }
    }

    suspend fun showDeviceManageEntrance(): Resource<DeviceManageEntranceBean> {
        return request { api.checkDeviceEntranceStatus() }
    }

    companion object {
        val instance: DeviceRepository by lazy {
            DeviceRepository()
        }
    }
}
