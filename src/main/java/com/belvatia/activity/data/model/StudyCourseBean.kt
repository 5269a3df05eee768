package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 课件列表bean
 */
@Parcelize
data class StudyCourseBean(
    @SerializedName("subsection_type_name")
    var classTypeName: String?,
    @SerializedName("course_name")
    var courseName: String?,
    @SerializedName("is_exam")
    var isExam: Boolean?,
    @SerializedName("online")
    var onLine: Boolean?,
    @SerializedName("lock")
    var lock: Boolean?,
    @SerializedName("is_xby_course")
    var isXbyCourse: Boolean?,
    @SerializedName("score")
    var score: Int?,
    @SerializedName("id")
    var id: Int?,
    @SerializedName("course_id")
    var courseId: Int?,
    @SerializedName("subject")
    var subject: Int?,
    @SerializedName("stars")
    var stars: Int?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("subject_name")
    var subjectName: String?,
    @SerializedName("course_status")
    var courseStatus: Int?,
    @SerializedName("live_lesson_info")
    var liveInfo: LiveLessonInfo?
) : Parcelable
