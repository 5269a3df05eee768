/*
 * Models a camp VIP coupon response as a BaseBean with a read-only Data payload; SerializedName
 * maps the snake_case JSON keys onto renamed Kotlin fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CampVipCouponBean(val data: Data) : BaseBean() {

    /**
     * button is read from button_desc, count from count_desc, jumpUrl from jump_url and needPop
     * from is_pop.
     */
    data class Data(
        val price: Float,
        val usage: String,           //优惠减免金额文案
        @SerializedName(value = "button_desc")
        val button: String,          //按钮文案
        @SerializedName(value = "count_desc")
        val count: String,           //次数文案
        val countdown: Int,          //倒计时
        @SerializedName(value = "jump_url")
        val jumpUrl: String,
        @SerializedName(value = "is_pop")
        val needPop: Boolean         //是否需要弹出
    )
}
