/*
 * Gson model of a list response whose data array holds goods. Each snake_case JSON key maps to a
 * camelCase property through @SerializedName, so gift_id fills id and img_url fills image.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ScholarGoodsListBean(
    val data: List<Goods>
) : BaseBean() {
    data class Goods(
        @SerializedName("vip_price") val vipPrice: String,
        @SerializedName("img_url") val image: String,
        @SerializedName("sold_out") val soldOut: Boolean,
        @SerializedName("gift_id") val id: Int,
        @SerializedName("title") val title: String,
        @SerializedName("is_new") val isNew: Boolean,
        @SerializedName("is_hot") val isHot: Boolean,
        @SerializedName("price") val price: String
    )
}
