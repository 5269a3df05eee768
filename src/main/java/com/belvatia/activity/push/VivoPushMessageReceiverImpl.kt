/*
 * Receives the register id that the vivo push client reports after PushManager turns push on, and
 * posts it to LaunchRepository tagged "vivo". Only null is filtered, so an empty id is still
 * posted.
 */
package com.belvatia.activity.push

import android.content.Context
import com.belvatia.activity.http.repository.LaunchRepository
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoPushMessageReceiverImpl : OpenClientPushMessageReceiver() {

    override fun onReceiveRegId(context: Context?, registerId: String?) {
        if (registerId != null) {
            val repository = LaunchRepository.instance
            repository.postRegisterId(registerId, "vivo")
        }
    }

    override fun onNotificationMessageClicked(context: Context?, ups: UPSNotificationMessage?) {

    }
}
