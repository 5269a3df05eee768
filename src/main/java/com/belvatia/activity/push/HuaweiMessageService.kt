/*
 * Receives new HMS push tokens and forwards each non-empty one to LaunchRepository.postRegisterId
 * tagged "huawei", alongside the token PushManager fetches.
 */
package com.belvatia.activity.push

import com.belvatia.activity.http.repository.LaunchRepository
import com.belvatia.activity.utils.LogUtils
import com.huawei.hms.push.HmsMessageService

class HuaweiMessageService: HmsMessageService() {

    override fun onNewToken(token: String?) {
        LogUtils.instance.error("huawei token -> $token")
        if (!token.isNullOrEmpty()) {
            LaunchRepository.instance.postRegisterId(token, "huawei")
        }
        // 这里需要把token发送给自己的服务器
    }
}
