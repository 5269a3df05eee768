package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * Entries are the list rows (Item) that CompositionListAdapter binds.
 */
data class CompositionListData(
    @SerializedName("writing_list") val ItemList : List<Item>,
    @SerializedName("jump_type")     var jumpType  : Int
)
