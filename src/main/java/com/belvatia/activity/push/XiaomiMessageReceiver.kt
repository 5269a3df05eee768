/*
 * Handles the Xiaomi push register result and posts the returned register id to LaunchRepository
 * tagged "xiaomi".
 */
package com.belvatia.activity.push

import android.content.Context
import com.belvatia.activity.isNullOrEmpty
import com.belvatia.activity.http.repository.LaunchRepository
import com.belvatia.activity.utils.LogUtils
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaomiMessageReceiver:PushMessageReceiver() {

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        if (message != null) {
            val commandArguments = message.commandArguments
            if (!commandArguments.isNullOrEmpty()) {
                // The first command argument is read as the register id before the command itself
                // is checked. Messages for other commands are dropped.
                val registerId = commandArguments[0]
                // Only a "register" command with result code 0 is posted, so a failed registration
                // sends nothing.
                if ("register" == message.command && message.resultCode.toInt() == 0) {
                    LogUtils.instance.error("xiaomi push -> $registerId")
                    val repository = LaunchRepository.instance
                    repository.postRegisterId(registerId, "xiaomi")
                }
            }
        }
    }
}
