/*
 * Gson maps a daily sign-in response into these classes: Data holds a title, a nullable tag and
 * the scholar_list entries, each with id, scholarship text, type, status and day.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class TaskDailySignBean(
    val data: Data
) : BaseBean() {

    data class Data(
        val title: String,
        val tag: String?,
        @SerializedName("scholar_list")
        val list: List<DailyScholar>
    )

    data class DailyScholar(
        @SerializedName("task_id")
        val id: Int,
        @SerializedName("scholarship")
        val scholar: String,
        @SerializedName("scholarship_type")
        val scholarType: Int,
        val status: Int,
        val day: String
    ) {
        /**
         * These name the values of status; a status outside 1 to 5 matches none of them.
         */
        companion object {
            const val NOT_RECEIVE_EXPIRED = 1
            const val FUTURE = 2
            const val RECEIVE_EXPIRED = 3
            const val RECEIVED = 4
            const val NOT_RECEIVE = 5
        }
    }

}
