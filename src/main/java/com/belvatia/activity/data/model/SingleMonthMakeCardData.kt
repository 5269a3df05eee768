package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * 单月签到数据
 */
data class SingleMonthMakeCardData(
        @SerializedName("fix_tickets")
        var tickets: Int?,
        @SerializedName("is_new_record")
        var isNewRecord: Boolean?,
        @SerializedName("continuity_sign_days")
        var continueSignDays: Int?,
        @SerializedName("total_sign_days")
        var totalSignDays: Int?,
        @SerializedName("has_course_days")
        var hasCourse: List<String>?,
        @SerializedName("sign_info")
        var beanList: List<SingleMonthInfo>?
)
