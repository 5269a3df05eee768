/*
 * Holds one Gson-parsed page of the story list, with paging fields in Data and the stories in
 * StoryInfo entries.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList

data class StoryListBean(
    val data: Data
) : BaseBean() {

    data class Data(
        val page: Int,
        @SerializedName("next_page_number")
        val nextPage: Int,
        @SerializedName("has_next")
        val hasNext: Boolean,
        @SerializedName("time_remain")
        val expireDays: Int?,
        @SerializedName("story_info")
        val stories: ArrayList<StoryInfo>?
    )

    /**
     * Only StoryInfo is Parcelable, so single stories can be passed on.
     */
    @Parcelize
    data class StoryInfo(
        val id: Int,
        val title: String,
        val cover: String,
        val length: Int,
        val unlock: Boolean,
        val skip: Int?,
        var continued: Boolean
    ) : Parcelable
}
