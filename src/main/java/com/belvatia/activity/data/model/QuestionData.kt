/*
 * Integer codes for the question kinds, and a parcelable wrapper pairing a question's id and
 * unique id with its FieldsBean and log text.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 普通选择题
 */
const val CHOICE = 0
/**
 * 判断题
 */
const val JUDGE = 1
/**
 * 大题
 */
const val BIG = 2
/**
 * 填空
 */
const val COMPLETION = 3
/**
 * 连线
 */
const val LINK_LINE = 5

/**
 * Code 4 is unassigned, so these values are not contiguous.
 */
const val CLICK_SET = 6

/**
 * uniqueId has no default, so every constructor call must supply it, even if null.
 */
@Parcelize
data class QuestionData(
        /**
         * 题目id
         */
        var pk: Int = 0,
        /**
         * 题目唯一id
         */
        @SerializedName("question_unique_id") var uniqueId: Long?,
        var fields: FieldsBean? = null,
        @SerializedName("log") var qlog: String? = null
) : Parcelable
