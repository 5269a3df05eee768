package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.R

import kotlinx.android.parcel.Parcelize

/**
 * Only constructor properties are parcelled, so icon and name are resolved again from type after
 * unparcelling.
 */
@Parcelize
data class WrongNoteData(
        var total: Int,
        @SerializedName(value = "correct_num")
        var correct: Int,
        @SerializedName(value = "collect_question_num")
        var collectNum: Int,
        @SerializedName(value = "question_type")
        var type: Int,
        @SerializedName(value = "has_new_question")
        var hasNew: Int,
        /** The wrong questions' ids, the parameter the answer page loads them by. */
        var id: String? = null
    ) : Parcelable {
        // Resolved from the type on first access and cached afterwards
        var icon: Int? = null
            get() {
                // The cache ignores later changes to type; an unknown type leaves the field null,
                // so the lookup repeats on each access.
                if (field == null) {
                    field = when (type){
                        WRONG_DICTATION -> R.drawable.icon_wrong_dictation
                        WRONG_LISTEN -> R.drawable.icon_wrong_listen
                        WRONG_MATH -> R.drawable.image_math_logo
                        WRONG_ENGLISH -> R.drawable.icon_english
                        WRONG_WORD -> R.drawable.icon_wrong_word
                        WRONG_CHINESE -> R.drawable.image_chinese_logo
                        else -> null
                    }
                }
                return field
            }
        // Resolved from the type on first access and cached afterwards
        var name: String? = null
            get() {
                // An unknown type caches the placeholder; assigning null later forces a fresh
                // lookup from type.
                if (field == null) {
                    field = when (type) {
                        WRONG_DICTATION -> "听写汉字"
                        WRONG_LISTEN -> "听力题"
                        WRONG_MATH -> "数学题"
                        WRONG_ENGLISH -> "英语题"
                        WRONG_CHINESE -> "语文题"
                        WRONG_WORD -> "单词"
                        else -> "未知"
                    }
                }
                return field
            }
}
