/*
 * Returns string values from native functions in the xxb-constants library, which init loads on
 * first access to the object, before any external call runs.
 */
package com.belvatia.activity.utils

object ConstantsUtils {

    init {
        System.loadLibrary("xxb-constants")
    }

    /**
     * Calling this forces that first access early, and the runtime ignores the repeated load of
     * the same library name.
     */
    fun loadLibrary() {
        System.loadLibrary("xxb-constants")
    }

    external fun wechatId(): String
    external fun alipayId(): String
    external fun alipaySeller(): String
    external fun lelinkId(): String
    external fun lelinkKey(): String
    external fun talkingDataId(): String
    external fun talkingDataAdTrackId(): String
    external fun miPushId(): String
    external fun miPushKey(): String
    external fun rjsRelease(): String
    external fun apiSalt(): String
    external fun huaweiAppId(): String
    external fun qiyuKey(): String
    external fun umengWechat(): String
    external fun umengWeibo(): String
    external fun umengQQ(): String
    external fun umengSecret(): String
    external fun umengKey(): String
    external fun aliyunVideoKey(): String
    external fun shanyanId(): String
    external fun shanyanKey(): String
}
