/*
 * Callback for device browsing, receiving the found TV devices or a search failure.
 */
package com.belvatia.activity.lelink

interface LeLinkDeviceListener {
    fun onDevicesFound(devices: List<TvDevice>)

    fun onDeviceSearchFailed()
}
