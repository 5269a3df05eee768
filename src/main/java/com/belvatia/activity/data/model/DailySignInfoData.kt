/*
 * Holds daily sign-in statistics read by Gson; every count is nullable, and the sign type is
 * required.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys, for example clazz comes from subsection_list.
 */
data class DailySignInfoData(
        @SerializedName("words_num")
        var words: Int?,
        @SerializedName("q_num")
        var questions: Int?,
        @SerializedName("perfect_num")
        var perfect: Int?,
        @SerializedName("subsection_list")
        var clazz: Int?,
        @SerializedName("oral_num")
        var speak: Int?,
        @SerializedName("character_num")
        var dictation: Int?,
        @SerializedName("knowl_points")
        var points: List<String>?,
        @SerializedName("sign_type")
        var type: Int) {
    /**
     * Values to compare against type.
     */
    companion object {
        const val CAMP_PUNCH = 1

        const val NORMAL_PUNCH = 2
    }
}
