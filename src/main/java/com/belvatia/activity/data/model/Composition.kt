/*
 * Gson model of one composition. Each JSON key is named explicitly, so word_num and read_num map
 * to camelCase fields, and id cannot be reassigned.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class Composition(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    var title: String,
    @SerializedName("word_num")
    var wordNum: Int,
    @SerializedName("content")
    var content: String,
    @SerializedName("subtitle")
    var subtitle: String,
    @SerializedName("read_num")
    var readNum: Int
)
