/*
 * Holds app-wide identifiers for SDKs and messaging services, subscription scene tags, and a
 * splash cache path that is computed at runtime.
 */
package com.belvatia.activity.utils

import com.belvatia.activity.AppLike

const val KEDAXUNFEI_KEY = "YOUR_KEDAXUNFEI_APP_ID"

const val VIDEO_KEY       = "YOUR_VIDEO_KEY"

const val NETEASE_SMS_APP_KEY = "YOUR_NETEASE_SMS_APP_KEY"
const val NETEASE_SMS_APP_SECRET = "YOUR_NETEASE_SMS_APP_SECRET"
const val NETEASE_SMS_TEMPLATE_ID = "YOUR_NETEASE_SMS_TEMPLATE_ID"

const val WECHAT_SUBSCRIB_TEMPLATE_ID = "YOUR_WECHAT_SUBSCRIBE_TEMPLATE_ID"

const val SUBSCRIBE_BIND_PARENT =    "subscribe_bind_parent"

const val SUBSCRIBE_JOIN_CAMP = "subscribe_join_camp"

const val WECHAT_APPKEY   = "YOUR_WECHAT_APP_ID"

const val TALKING_DATA_APP_ID = "YOUR_TALKING_DATA_APP_ID"
const val TALKING_DATA_AD_TRACKING_APP_ID = "YOUR_TALKING_DATA_AD_TRACKING_APP_ID"

//7鱼开服务相关配置
const val QIYU_KEY = "YOUR_QIYU_APP_KEY"

/**
 * Because this val is not const, it is computed once when the file's class is first initialized,
 * so AppLike.instance must already exist at that point. The const values above are inlined and do
 * not trigger that initialization.
 */
val SPLASH_PARENT_PATH = FileUtils.getCacheDirectory(AppLike.instance, true).absolutePath
