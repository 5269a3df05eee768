/*
 * Gson maps a calligraphy response into data.list, read from the "calligraphy_list" key, as Word
 * entries. Each Word is Parcelable through @Parcelize so it can be passed between Android
 * components.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class CourseCalligraphyBean(
    val data: Data
) : BaseBean()
{
    /**
     * The JSON key differs from the property name, so the SerializedName annotation is what links
     * them; score, enable and done in Word are var and can change after parsing.
     */
    data class Data(
        @SerializedName("calligraphy_list") val list: List<Word>
    )

    /**
     * 字帖单位
     */
    @Parcelize
    data class Word(
        val id: Int,
        val qid: Int,
        val word: String,
        val pinyin: String,
        val audio: String,
        var score: Int,
        @SerializedName("practice_picture") val image: String,
        @SerializedName("practice_video_id") val videoId: Int,
        var enable: Boolean = false,
        var done: Boolean = false
    ) : Parcelable
}
