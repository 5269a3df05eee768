/*
 * Describes a character detail response that Gson fills from JSON: a wrapper holding one Data
 * record, which nests meanings, meaning entries and stroke audio items. Properties marked with
 * SerializedName are read under those JSON keys, and all others under their own names.
 */
package com.belvatia.activity.data.model

import android.graphics.PointF
import com.google.gson.annotations.SerializedName

data class CharacterWordDetail(var data: Data) : BaseBean() {

    /**
     * Some values appear twice, once as a raw String (audiosString, medianDataString,
     * oriMedianDataString, strokeDataString, wordMeaningString) and once as a typed list (audios,
     * medians, oriMedians, strokes, wordMeaning). The class keeps both forms side by side and does
     * not convert between them.
     */
    data class Data(@SerializedName("stroke_audios") var audiosString: String?,
                    var word: String,
                    @SerializedName("stroke_gif") var strokeGif: String,
                    var pinyin: String,
                    @SerializedName("stroke_count") var strokeNum: Int?,
                    @SerializedName("median_data") var medianDataString: String?,
                    @SerializedName("new_median_data") var oriMedianDataString: String?,
                    @SerializedName("audio_url") var wordAudio: String?,
                    @SerializedName("stroke_data") var strokeDataString: String?,
                    var stroke: String,
                    var radical: String?,
                    @SerializedName("word_meaning") var wordMeaningString: String?,
                    @SerializedName("lianzi_video") var video: String,
                    @SerializedName("is_old") var needShift: Boolean,
                    var id: Int,
                    var structure: String,
                    var audios: List<StrokeAudio>,
                    var medians: List<List<PointF>>?,
                    var oriMedians: List<String>?,
                    var strokes: List<String>,
                    var wordMeaning: List<WordMeaning>,
                    var strokeNames: List<String>)

    /**
     * Groups meaning entries under one pinyin reading of the word.
     */
    data class WordMeaning(var pinyin: String,
                           var word: String,
                           var data: List<MeaningData>)

    /**
     * Both the meaning and its related words are plain strings.
     */
    data class MeaningData(var meaning: String,
                           var words: String)

    data class StrokeAudio(var audio: String,
                           var name: String)
}
