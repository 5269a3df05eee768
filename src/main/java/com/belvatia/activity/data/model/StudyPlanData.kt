/*
 * Holds a study plan's sign tickets, finished and total counts, server time, sign status and
 * course list, filled by Gson from the JSON keys in each annotation and passed between components
 * as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes and reads every constructor property, so each one, including StudyCourseBean
 * items, must be parcelable.
 */
@Parcelize
data class StudyPlanData (
        @SerializedName("fix_sign_tickets_num") var signTicketsNum: Int,
        @SerializedName("finished") var finishNum: Int?,
        @SerializedName("total") var totalNum: Int?,
        @SerializedName("server_time") var serverTime: String?,
        @SerializedName("sign_status") var signStatus: Int?,
        @SerializedName("is_xby") var isXby: Boolean?,
        @SerializedName("subsection_list") var courseList: List<StudyCourseBean>?
): Parcelable
