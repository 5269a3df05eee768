/*
 * Holds the sub-class list payload for Gson; annotated fields read snake_case keys, while course
 * and classes use their own names.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class SubClassListData(
    @SerializedName("user_status")
    var userStatus:UserStatus,
    @SerializedName("target_page")
    var targetPage:Int,
    @SerializedName("total_pages")
    var totalPage:Int,
    @SerializedName("today_page")
    var todayPage:Int,
    var course:CourseBean,
    var classes:List<SubClassBean>
)
