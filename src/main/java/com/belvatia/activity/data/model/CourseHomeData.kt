/*
 * Holds the course home response, which Gson fills from JSON using the annotated keys. The whole
 * object can be passed between Android components as a Parcelable.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CourseHomeData(
        @SerializedName("courses")
        var courses: List<Courses>,
        @SerializedName("finished")
        var finished: Int,
        @SerializedName("total")
        var total: Int,
        @SerializedName("sign_status")
        var signStatus: Int,
        @SerializedName("max_scholarship")
        var maxScholarship: Float,
        @SerializedName("need_guide")
        var needShowGuide: Boolean?,
        @SerializedName("finish_one_xby")
        var needShowFirstCompleteGuide: Boolean?,
        @SerializedName("server_time")
        var serverTime: Long
) : Parcelable {
    // The single-activity course pages read the day's classes and the punch state from here.
    @SerializedName("sub_classes")
    var subClasses: List<SubClassBean>? = null
    @SerializedName("signin_status")
    var signInStatus: SignInStatus? = null
}
