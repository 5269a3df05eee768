/*
 * Holds one subsection's report as parsed from JSON by Gson, with each property filled from the
 * key named in its annotation. The nested Data is Parcelable so it can travel between Android
 * components.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * The whole payload sits under the single data property; anything else the response carries comes
 * from BaseBean.
 */
data class SubSectionReportBean(
        val data: Data
) : BaseBean() {

    @Parcelize
    data class Data(
            @SerializedName("has_receive_coin")
            val hasReceived: Boolean,
            @SerializedName("had_comment")
            val hasComment: Boolean,
            @SerializedName("subsection_title")
            val subSectionTitle: String?,
            @SerializedName("subsection_star")
            val subSectionStar: Int,
            @SerializedName("subsection_score")
            val subSectionScore: Int,
            @SerializedName("scholarship_limit")
            val limitScholar: Boolean,
            @SerializedName("is_exam")
            val isExam: Boolean,
            @SerializedName("content_module_list")
            val moduleList: List<SubSectionDetailBean2.ContentModule>?,
            @SerializedName("share_title")
            val shareTitle: String?,
            @SerializedName("share_url")
            val shareUrl: String?,
            @SerializedName("is_received_scholarship")
            val dayIsShared: Boolean
    ) : Parcelable

}
