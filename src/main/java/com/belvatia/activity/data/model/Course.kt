package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 课程 Model
 */
@Parcelize
data class Course(
    @SerializedName("id") var id: Int,
    @SerializedName("subtitle") var subtitle: String,
    @SerializedName("course_name") var courseName: String,
    @SerializedName("is_new") var isNew: Boolean = false,
    @SerializedName("grade") var grade: String?,
    @SerializedName("grade_num") var gradeCode: Int?,
    @SerializedName("subject") var subject: Int,
    @SerializedName("season") var season: String,
    @SerializedName("finished_num") var finishedNum: Int,
    var openStatus: Int = 0,
    @SerializedName("start_time") var startTime: String,
    @SerializedName("total_subsections") var totalSubclass: Int = 0,
    @SerializedName("finished_subsections") var finishedSubclass: Int = 0,
    @SerializedName("edition") var edition: String?,
    @SerializedName("time_hint") var timeHint: String?,
    @SerializedName("subsection_data") var subsectionData: SubsectionData?,
    var isTraining: Boolean
) : Parcelable {
}
