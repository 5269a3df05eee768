/*
 * Gson response model nesting units, each a list of sections, beside optional book details and a
 * wrong count.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class IndexCommonUnitBean(var data: Data) : BaseBean() {

    /**
     * bookInfo is nullable, so readers must check it before use.
     */
    data class Data(@SerializedName("sections_list")var units: List<Unit>,
                    @SerializedName("book_info")var bookInfo: BookInfo?,
                    var wrongCount: Int)

    data class Unit(var sections: List<IndexSection>, var unit: String)

    data class BookInfo(var id: Long, @SerializedName("edition_name")var edition: String, var cover: String, var title: String)
}
