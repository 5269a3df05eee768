/*
 * Callback for a device connection attempt, receiving the connected service info or an error
 * message.
 */
package com.belvatia.activity.lelink

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

interface LeLinkConnectListener {
    fun onConnected(info: LelinkServiceInfo?)

    fun onError(msg: String)
}
