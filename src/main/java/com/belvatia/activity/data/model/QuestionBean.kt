/*
 * A parcelable record of one question's metadata (type, grade, knowledge point, source, subject,
 * correct and incorrect counts, audio and version), filled from JSON by Gson, where
 * @SerializedName maps the snake_case keys onto camelCase properties. Every property has a
 * default, so Kotlin also generates a no-argument constructor.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class QuestionBean(
        @SerializedName("big_question") var bigQuestion: Int = 0,
        /**
         * 题目类别
         */
        var type: String = "",
        /**
         * 题目id
         */
        var qid: Int = 0,
        /**
         * 年级
         */
        var grade: String = "",
        /**
         * 知识点
         */
        @SerializedName("knowl_point") var knowledgePoint: String = "",
        var tag: String = "",
        /**
         * 来源
         */
        var location: String = "",
        /**
         * 正确次数
         */
        @SerializedName("correct_count") var correct: Int = 0,
        /**
         * 错误次数
         */
        @SerializedName("incorrect_count") var incorrect: Int = 0,
        /**
         * 科目
         */
        var subject: String = "",
        /**
         * 题目音频
         */
        @SerializedName("audio_question") var audioQuestion: String? = "",
        /**
         * 解析音频
         */
        @SerializedName("audio_analyse") var audioAnalysis: String? = "",
        /**
         * 版本
         */
        var version: Int = 0
) : Parcelable
