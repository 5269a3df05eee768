/*
 * Gson-mapped word-study response: Data holds a nullable word_list of WordInfo entries, each with
 * spelling, UK and US phonetics and audio, and MeaningData entries of meaning, part of speech,
 * example sentence and its translation; nested types are Parcelable for passing in a Bundle.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class WordStudyToolBean(
    val data: Data
) : BaseBean() {
    /**
     * A missing word_list key leaves list null, so callers must check it before iterating.
     */
    @Parcelize
    data class Data(
        @SerializedName("word_list")
        val list: List<WordInfo>?
    ) : Parcelable

    @Parcelize
    data class WordInfo(
        @SerializedName("word")
        val word: String,
        @SerializedName("word_part_of_speech")
        val meaningList: List<MeaningData>,
        @SerializedName("phonetic_symbol_uk")
        val phoneticUK: String?,
        @SerializedName("phonetic_symbol_us")
        val phoneticUS: String?,
        @SerializedName("phonetic_symbol_uk_audio")
        val phoneticUKAudio: String?,
        @SerializedName("phonetic_symbol_us_audio")
        val phoneticUSAudio: String?,
        val translate: String?,
        val id: Int,
        val qid: Int,
        val pictogram: String?,
        val picture: String?,
        val real_figure: String?
    ) : Parcelable

    @Parcelize
    data class MeaningData(
        @SerializedName("meaning")
        var meaning: String?,
        @SerializedName("part_of_speech")
        var partOfSpeech: String?,
        @SerializedName("sentence")
        var sentence: String?,
        @SerializedName("sentence_translate")
        var sentenceTrans: String?
    ) : Parcelable
}
