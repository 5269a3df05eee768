/*
 * Models a dictation-set list response whose data holds Word records: the word, pinyin, audio,
 * stroke SVG data and per-answer state such as score, answer and selection. Stroke counts arrive
 * as a JSON string in stroke and are parsed into strokeNumList on first read, then cached. type is
 * a second name for questionType, so both read and write one value.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.belvatia.activity.data.exception.DictationStrokeParsException
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.parcel.Parcelize

// 听写集列表
data class DictationListBean(val data: Data) : BaseBean() {
    data class Data(@SerializedName("character_list") var list: List<Word>?)

    /**
     * Parcelize writes only the constructor properties, so class_id, book_id, master, time and the
     * cached strokeNumList are not carried through a Parcel and come back at their defaults.
     */
    @Parcelize
    data class Word(
            var id: Int,
            var qid: Int,
            var word: String,
            var pinyin: String,
            @SerializedName("stroke_num") var stroke: String?,
            @SerializedName("svg_data") var dictationSvgData: List<DictationSvgData>?,
            var audio: String,
            var collected: Boolean,
            var sectionId: Long = 0,
            var score: Int = -1,
            var answer: String? = null,
            var selected: Boolean = false,
            var questionType: Int = TYPE_WRITE, //题目类型，一般会是 1:默写 2:朗读 3：听音写词语
            var recordType: Int = TYPE_WRITE, //作答题目类型
            var isCorrect: Boolean = false
    ) : Parcelable {
        // The word book's stored form (DictationWordData): its class and book, master 1 right / 2
        // wrong, and when that was set.
        var class_id: Long = 0
        var book_id: Long = 0
        var master: Int = 0
        var time: Long = 0

        /** The word book's name for questionType (1 write, 2 read). */
        var type: Int
            get() = questionType
            set(value) { questionType = value }

        // 首次读取时从 stroke 解析笔画数，解析失败则上报并返回空列表
        var strokeNumList: List<Int>? = null
            get() {
                // If stroke is null, Gson returns null, so nothing is cached and parsing runs
                // again on the next read.
                if (field == null) {
                    field = try {
                        // For example, a stroke of "[3,5]" gives [3, 5].
                        Gson().fromJson<List<Int>>(stroke, object : TypeToken<List<Int>>() {}.type)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CrashReport.postCatchedException(DictationStrokeParsException("id:$id,qid:$qid", e))
                        // A failed parse caches a non-null empty list, so later reads don't retry
                        // or report again.
                        emptyList()
                    }
                }
                return field
            }
        /**
         * TYPE_WRITE is the default for both questionType and recordType.
         */
        companion object {
            const val RIGHT = 1
            const val WRONG = 0

            const val TYPE_WRITE = 1 //默写
            const val TYPE_READ = 2 //朗读
            const val TYPE_TERMS = 3 //听音写词语
        }
    }
}
