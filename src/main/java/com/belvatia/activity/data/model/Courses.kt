/*
 * Holds a course listing that Gson reads from the JSON keys named in SerializedName. Parcelize
 * makes it Parcelable so it can be passed between Android components.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only activities, courseBanners and xxbGuideStatus are nullable, so callers must handle their
 * absence.
 */
@Parcelize
data class Courses(
        @SerializedName("title")
        var title: String,
        @SerializedName("course_list")
        var courseList: MutableList<Course>,
        @SerializedName("activities")
        var activities: MutableList<Activity>?,
        @SerializedName("banner_list")
        val courseBanners: MutableList<CourseBanner>?,
        @SerializedName("guide_status")
        val xxbGuideStatus: MutableList<GuideStatus>?,
        @SerializedName("is_training")
        var isTraining: Boolean,
        @SerializedName("good_type")
        val goodType: Int) : Parcelable
