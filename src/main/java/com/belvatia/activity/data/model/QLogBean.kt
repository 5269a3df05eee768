/*
 * Stores one question's answer log, which can be passed in a Parcel and read from JSON by Gson,
 * where user_answer maps to userAnswer. status uses the WRONG, RIGHT or EMPTY constants, and score
 * starts at -1.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * These are the status values, and a new bean defaults to EMPTY.
 */
const val WRONG = 0
const val RIGHT = 1
const val EMPTY = 2

@Parcelize
data class QLogBean constructor(
    var answer: String = "",
    var qid: Int = 0,
    var id: Int = 0,
    var status: Int = EMPTY,
    @SerializedName("user_answer")
    var userAnswer: String = "",
    var score: Int = -1,
    /** 1 on a calligraphy word's log; absent (null) on the others. */
    var isCalligraphy: Int? = null
) : Parcelable {

    /**
     * Builds JSON-like text by hand and leaves out isCalligraphy.
     */
    override fun toString(): String {
        return "{\"answer\": \"$answer\", \"qid\": $qid, " +
                " \"id\": $id, \"status\": $status, \"user_answer\": \"$userAnswer\", \"score\": $score}"
    }

    companion object {
        /**
         * Finds the first entry with the same qid, copies only userAnswer, status and score into
         * it, then returns. If no entry matches, newQLog itself is appended. If the list is null,
         * nothing happens.
         */
        fun addOrUpdate(qLogList: MutableList<QLogBean>?, newQLog: QLogBean) {
            qLogList?.run {
                this.forEach {
                    if (it.qid == newQLog.qid) {
                        it.userAnswer = newQLog.userAnswer
                        it.status = newQLog.status
                        it.score = newQLog.score
                        return
                    }
                }
                this.add(newQLog)
            }
        }
    }
}
