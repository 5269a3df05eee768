/*
 * Describes one material item, mapping snake_case JSON keys to Kotlin properties through Gson's
 * SerializedName. The types are non-null, yet Gson can still leave an absent key as null or zero.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class MaterialDetail(
    @SerializedName("id")       val id: Int,
    @SerializedName("title")    val title: String,
    @SerializedName("subtitle") val subtitle: String,
    @SerializedName("type")     val type: String,
    @SerializedName("type_id")  val typeId: Int,
    @SerializedName("tag")      val tag: String,
    @SerializedName("word_num") val wordNum: Int,
    @SerializedName("content")  val content: String,
    @SerializedName("read_num") val readNum: Int,
    @SerializedName("online")   val online: Boolean
)
