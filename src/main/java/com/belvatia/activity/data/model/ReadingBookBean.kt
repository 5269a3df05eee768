/*
 * Carries one reading book decoded by Gson, with @SerializedName mapping snake_case JSON keys onto
 * the Kotlin fields.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ReadingBookBean(
    @SerializedName("book_id")
    var id: Int,
    @SerializedName("cover_url")
    var cover: String,
    @SerializedName("book_name")
    var name: String,
    var subject: Int,
    var grade: Int,
    var version: Int,
    var term: Int,
    @SerializedName("original_id")
    var originId: Long,
    //剩余天数，默认-1
    @SerializedName("expire_days")
    var expireDays: Int = -1,
    @SerializedName("has_bought")
    var hasBought: Int,
    var type: Int,
    //book_status=1时表示未加入书架 book_status=2时表示以加入书架
    @SerializedName("book_status")
    var status: Int
) {
    companion object {
        /**
         * Values for hasBought.
         */
        const val NOT_BUY = 0
        const val BOUGHT = 1

        /**
         * Values for type.
         */
        const val TYPE_RJS = 1
        const val TYPE_FREE = 2

        /**
         * Values for status, matching the book_status note above: 1 means not on the shelf, 2
         * means on it.
         */
        const val STATUS_NOT_ADD = 1
        const val STATUS_ADDED = 2
    }
}
