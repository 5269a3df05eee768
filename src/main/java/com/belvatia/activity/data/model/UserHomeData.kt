/*
 * Gson model of a user's home summary; every field has a default, so Kotlin generates a no-arg
 * constructor and keys missing from JSON keep these defaults.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class UserHomeData(
        @SerializedName("vip_duration")
        var vipDuration: Int = 0,
        var coins: Int = 0,
        var task: Int = 0,
        var scholarship: String = "0",
        @SerializedName("assist_teacher")
        var assistTeacher: AssistTeacher? = null,
        @SerializedName("zhoubao")
        var weeklyPaper: Int = 0,
        @SerializedName("is_enroll_partner")
        var isEnrollPartner: Boolean = false
)
