/*
 * Gson-mapped exam result response whose Data carries the score, right and wrong counts, time
 * length and per-question records. Data and Record are Parcelable, so they can be passed in a
 * Bundle or Intent.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

data class SubjectExamResultBean(
    var data: Data
): BaseBean() {

    @Parcelize
    data class Data(
        @SerializedName("question_records") var records: MutableList<Record>,
        var score: Int,
        @SerializedName("right_count") var rightCount: Int,
        @SerializedName("wrong_count") var wrongCount: Int,
        @SerializedName("time_length") var time: Int
    ): Parcelable

    @Parcelize
    data class Record(
        @SerializedName("question_id") var id: Int,
        var status: Int
    ): Parcelable

}
