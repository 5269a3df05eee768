package com.belvatia.activity.lelink

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/**
 * 设备数据
 */
data class TvDevice(val info: LelinkServiceInfo)
