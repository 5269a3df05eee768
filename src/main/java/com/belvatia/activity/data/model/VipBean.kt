/*
 * Carries a user's membership state as parsed by Gson: trial and full membership flags with days
 * left and expiry dates, a show_diandu flag, and a floating window type coded by the constants
 * below.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * These are the values of floatWindowType, whose Kotlin default is WINDOW_NON.
 */
const val WINDOW_NEW = 0
const val WINDOW_LIMIT_TIME = 1
const val WINDOW_RENEW = 2
const val WINDOW_NON = 3

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and isVIP
 * without SerializedName maps to the JSON key isVIP.
 */
data class VipBean(
        //指尖识读权益
        @SerializedName("show_diandu") var showFingerReader: Boolean = false,
        //体验会员
        @SerializedName("is_exp_vip") var isExpVip: Boolean = false,
        @SerializedName("exp_time_to_expire") var expVipDays: Int = 0,
        @SerializedName("exp_vip_expire_time") var expVipDate: String? = null,
        //vip信息
        var isVIP: Boolean = false,
        @SerializedName("time_to_expire") var vipDays: Int = 0,
        @SerializedName("vip_expire_time") var vipDate: String? = null,
        //悬浮窗口限免
        //0: 送新会员, 1: 限时享受, 2: 续费提醒, 3: 不显示
        @SerializedName("floating_window") var floatWindowType: Int = WINDOW_NON,
        @SerializedName("vip_length") val vipLength: Int = 0
): BaseBean()
