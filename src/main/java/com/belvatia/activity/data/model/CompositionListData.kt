package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.data.model.CompositionItemBean.Item

/**
 * Entries reuse CompositionItemBean.Item, so both lists share one JSON shape.
 */
data class CompositionListData(
    @SerializedName("writing_list") val ItemList : List<Item>,
    @SerializedName("jump_type")     var jumpType  : Int
)
