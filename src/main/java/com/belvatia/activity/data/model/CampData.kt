/*
 * Holds one camp offering as read by Gson. SerializedName maps snake_case JSON keys to camelCase
 * properties, and unannotated fields such as pid and teachers bind under their own names.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * isBought is an Int flag rather than a Boolean, and prices are nullable strings.
 */
data class CampData(
    @SerializedName("sale_volume")
    var saleVolume: Int,
    @SerializedName("has_bought")
    var isBought: Int,
    @SerializedName("start_date")
    var startDate: String?,
    @SerializedName("end_date")
    var endDate: String?,
    var discount: Boolean,
    var type: Int,
    var title: String?,
    var pid: Int,
    var price: String?,
    @SerializedName("origin_price")
    var originPrice: String?,
    @SerializedName("sub_title")
    var subTitle: String?,
    var teachers: List<CampTeacher>?
)
