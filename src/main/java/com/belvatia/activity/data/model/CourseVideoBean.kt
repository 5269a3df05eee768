/*
 * Models a course video response that Gson parses from JSON, with each @SerializedName mapping a
 * snake_case key onto a camelCase property. The nested classes use @Parcelize so a parsed Data
 * payload can be put in a Bundle, along with its video info and timed question groups. The outer
 * CourseVideoBean itself is not annotated.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class CourseVideoBean(
    val data: Data
) : BaseBean() {

    /**
     * videoQuestion is nullable, and Gson leaves it null when the key is missing, so callers must
     * handle both null and an empty list.
     */
    @Parcelize
    data class Data(
            @SerializedName("video_info")
            val videoInfo: VideoInfo,
            @SerializedName("video_question_info")
            val videoQuestion: List<VideoQuestionWrapper>?
    ) : Parcelable

    @Parcelize
    data class VideoInfo(
            val id: Int,
            val qid: Int,
            @SerializedName("video_name")
            val title: String?,
            @SerializedName("video_sd_url")
            val sdUrl: String?,
            @SerializedName("video_hd_url")
            val hdUrl: String?,
            val length: Int
    ) : Parcelable

    /**
     * Ties a list of questions to the span of video between start and end, along with a countDown
     * value.
     */
    @Parcelize
    data class VideoQuestionWrapper(
            @SerializedName("start_time")
            val start: Long,
            @SerializedName("end_time")
            val end: Long,
            @SerializedName("countdown")
            val countDown: Long,
            @SerializedName("question_list")
            val questions: List<VideoQuestion>
    ) : Parcelable

    /**
     * The choice, connection and judgement fields are all nullable, so a question may carry any
     * subset of them.
     */
    @Parcelize
    data class VideoQuestion(
        val id: Long,
        val qid: Int,
        @SerializedName("question_type")
        var type: Int,
        val subject: Int?,
        val parsing: String?,
        @SerializedName("choice_body")
        var choiceOptions: List<String>?,
        val stem: String?,
        val stem_audio: String?,
        val translate: String?,
        @SerializedName("choice_answer")
        var choiceAnswer: String?,
        @SerializedName("time_limit")
        val timeLimit: Int?,
        @SerializedName("connection_answer")
        var linkLineAnswer: List<String>?,
        @SerializedName("connection_body")
        var linkLineOptions: LinkLineBody?,
        @SerializedName("parsing_audio")
        val parsingAudio: String?,
        @SerializedName("judgement_answer")
        var judgementAnswer: JudgementAnswer? = null
    ) : Parcelable

    @Parcelize
    data class LinkLineBody(val left: List<LinkLineItem>, val right: List<LinkLineItem>) : Parcelable

    @Parcelize
    data class LinkLineItem(val type: Int, val content: String) : Parcelable

    @Parcelize
    data class JudgementAnswer(@SerializedName("content") val answer: Boolean) : Parcelable
}
