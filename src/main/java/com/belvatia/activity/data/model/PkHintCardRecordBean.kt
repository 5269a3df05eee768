/*
 * Gson model for a list of card records plus a total page count.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class PkHintCardRecordBean(var data: Data) : BaseBean() {
    data class Data(
            @SerializedName("card_list") var records: List<CardRecord>,
            @SerializedName("total_page_num") var totalPage: Int
    )

    /**
     * Unannotated, so the JSON keys must be exactly title and time.
     */
    data class CardRecord(var title: String, var time: String)
}
