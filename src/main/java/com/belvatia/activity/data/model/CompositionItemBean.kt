/*
 * Models a response whose data wraps a list of Items, each parsed by Gson from snake_case keys
 * into mutable string fields plus locked and subtitle booleans.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CompositionItemBean(val data: CompositionItem): BaseBean() {
    /**
     * ItemList has no SerializedName, so Gson matches the JSON key ItemList exactly.
     */
    data class CompositionItem(
        val ItemList: List<Item>
    )

    data class Item(
        @SerializedName("id") var id  : String,
        @SerializedName("title") var title  : String,
        @SerializedName("type_id") var typeId: String,
        @SerializedName("word_num") var wordNum  : String,
        @SerializedName("locked") var locked  : Boolean,
        @SerializedName("subtitle") var subtitle: Boolean,
        @SerializedName("content")    var content  : String
    )
}
