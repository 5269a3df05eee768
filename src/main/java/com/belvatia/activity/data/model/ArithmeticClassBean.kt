/*
 * Adds three star counts, read by Gson from snake_case keys, and a nullable list of
 * SectionBean.TopicBean items to a BaseBean response.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ArithmeticClassBean(
        @SerializedName("one_star")
        var oneStar:Int,
        @SerializedName("two_star")
        var twoStar:Int,
        @SerializedName("three_star")
        var threeStar:Int,
        var data:List<SectionBean.TopicBean>?
): BaseBean()
