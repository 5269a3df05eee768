/*
 * Maps a read-ahead response with Gson annotations and flattens its paragraphs into line items for
 * BookContentAdapter. Each paragraph becomes one ContentItem whose text joins all its sentences.
 * Parallel lists on that item keep, per sentence, its offset, text, start and end marks, index and
 * translation.
 */
package com.belvatia.activity.data.model

import android.text.SpannableString
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.ui.booktool.readahead.BookContentAdapter
import com.belvatia.activity.utils.AudioUtils

data class BookReadAhead(val data: Data) : BaseBean() {
    fun getLineItemList(): ArrayList<BookContentAdapter.ContentItem> {
        val list = ArrayList<BookContentAdapter.ContentItem>()
        // A null text list gives an empty result. A paragraph with no sentences still adds an item
        // with empty text.
        data.textData.text?.forEach {
            val lineItem = BookContentAdapter.ContentItem()
            it.sentenceList.forEach { sentence ->
                lineItem.targetIndex.add(lineItem.text.length)
                lineItem.text += sentence.sentenceText
                lineItem.textList.add(sentence.sentenceText)
                // Both time marks go through AudioUtils.stringToInt, so start and end entries line
                // up by position with textList.
                lineItem.startList.add(AudioUtils.stringToInt(sentence.timeMark))
                lineItem.endList.add(AudioUtils.stringToInt(sentence.end_time_mark))
                lineItem.indexList.add(sentence.sentenceIndex)
                lineItem.translateList.add(sentence.translate)
            }
            list.add(lineItem)
        }
        return list
    }

    data class Data(
            @SerializedName("total_text_number") var totalTextNumber: Int,
            @SerializedName("text_data") var textData: TextData,
            @SerializedName("need_learn_text") var needLearnText: Int,
            @SerializedName("next_index") var nextIndex: Int?
    )

    data class TextData(
            @SerializedName("audio_url") var audioUrl: String?,
            @SerializedName("title") var title: String?,
            @SerializedName("text") var text: List<Text>?
    )

    data class Text(
            @SerializedName("paragraph_index") var paragraphIndex: Int,
            @SerializedName("sentence_list") var sentenceList: List<Sentence>
    )

    data class Sentence(
            @SerializedName("translate") var translate: String,
            @SerializedName("time_mark") var timeMark: String,
            @SerializedName("sentence_index") var sentenceIndex: Int,
            @SerializedName("sentence_text") var sentenceText: String,
            @SerializedName("end_time_mark") var end_time_mark: String,
            var sentenceId: Long,
            var score: Int = -1,
            var star: Int? = -1,
            var nextEnable: Boolean = false,
            var enable: Boolean = false,
            var current: Boolean = false,
            var resultSpannableString: SpannableString? = null
    )
}
