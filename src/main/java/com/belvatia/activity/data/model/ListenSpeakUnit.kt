/*
 * One entry of the catagroy list, holding a unit name and its optional class names.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class ListenSpeakUnit(
    @SerializedName("unit_name")
    var unitName: String,
    @SerializedName("class_list")
    var classes: List<String>?
)
