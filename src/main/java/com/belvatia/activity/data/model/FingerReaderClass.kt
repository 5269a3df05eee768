/*
 * Models one row of a list that mixes unit header rows and class rows, each tied to a page list
 * index.
 */
package com.belvatia.activity.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

data class FingerReaderClass(
    @SerializedName("page_list_index")
    var pageListIndex: Int,
    var unit: String,
    var clazz: String
) : MultiItemEntity {

    override fun getItemType(): Int {
        // An empty clazz gives TYPE_UNIT (1), and any non-empty clazz gives TYPE_CLASS (2).
        return if (clazz.isEmpty()) TYPE_UNIT else TYPE_CLASS
    }
}

const val TYPE_UNIT = 1
const val TYPE_CLASS = 2
