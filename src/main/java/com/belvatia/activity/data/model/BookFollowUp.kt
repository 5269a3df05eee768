/*
 * Gson model for a text response: Data holds the total and still-to-learn text counts, the next
 * index and one TextData, which holds a passage's audio URL, title and sentences.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class BookFollowUp(
    val data: Data
) : com.foxit.uiextensions.modules.panel.bean.BaseBean() {
    data class Data(
        @SerializedName("total_text_number")
        var totalTextNumber: Int,
        @SerializedName("text_data")
        var textData: TextData,
        @SerializedName("need_learn_text")
        var needLearnText: Int,
        @SerializedName("next_index")
        var nextIndex: Int?//如果没有next_index,则为空
    )

    data class TextData(
        @SerializedName("audio_url")
        var audioUrl: String?, //		篇章音频
        @SerializedName("title")
        var title: String?,//		篇章标题
        @SerializedName("text")
        var text: List<BookReadAhead.Sentence>?
    )
}
