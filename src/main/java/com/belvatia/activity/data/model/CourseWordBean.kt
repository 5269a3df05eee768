/*
 * Models a course word-list response that Gson fills from JSON, using the SerializedName keys
 * where JSON names differ from field names. The outer bean holds Data, whose word_list array
 * becomes a list of Word. Word and Question are Parcelable through @Parcelize, so they can travel
 * in Android Intents or Bundles. Word also carries mutable practice state such as score, stars and
 * time.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

data class CourseWordBean(val data: Data):BaseBean(){

    /**
     * The Kotlin type of words is non-null, but Gson sets fields by reflection, so a missing
     * word_list key would leave it null.
     */
    data class Data(
            @SerializedName("word_list") val words: ArrayList<Word>
    )

    /**
     * A score of -1 marks a word not yet scored, and time starts at 30.
     */
    @Parcelize
    data class Word(val id: Int,
                    val qid: Int,
                    val word: String,
                    var img: String?,
                    @SerializedName("phonetic_symbol_uk") val phoneticUK: String?,// 英式发音
                    @SerializedName("phonetic_symbol_us") val phoneticUS: String?,// 美式发音
                    @SerializedName("phonetic_symbol_uk_audio") val phoneticUKAudio: String?,// 英式发音音频
                    @SerializedName("phonetic_symbol_us_audio") val phoneticUSAudio: String?,// 美式发音音频
                    @SerializedName("word_part_of_speech") val speech: String?,
                    val translate: String,
                    var questionType:Int = Question.TYPE_SPELL,
                    var recordType:Int = 1,
                    var selected: Boolean = false,
                    var collected: Boolean = false,
                    var type: Int,
                    var score: Int = -1,                 //暂存评分
                    var star: Int = 0,                  //暂存星星数
                    var time: Int = 30                                //用户用时
    ):Parcelable{
        companion object {
            const val SENTENCE = 0
            const val WORD = 1
        }
    }

    @Parcelize
    data  class Question(val word: Word, val type: Int):Parcelable{
        /**
         * The four kinds of question are numbered 0 to 3, and a Word's questionType defaults to
         * TYPE_SPELL (3).
         */
        companion object {
            const val TYPE_VOICE = 0
            const val TYPE_CHINESE_TO_ENGLISH = 1
            const val TYPE_ENGLISH_TO_CHINESE = 2
            const val TYPE_SPELL = 3
        }
    }
}
