/*
 * Models a sub-section detail response deserialized with Gson. The outer bean wraps Data, which
 * holds the section's metadata, optional teacher info and a mutable list of Content items. Each
 * Content is a parcelable multi-item entity: its type code picks both an adapter layout and a
 * display label, and its score shows whether it is done.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

data class SubSectionDetailBean(val data: Data) : BaseBean() {
    data class Data(val title: String,
                    val subject: Int,
                    @SerializedName("course_id") val courseId: Int,
                    @SerializedName("has_handout") val hasHandout: Boolean,
                    @SerializedName("is_finished") val finished: Boolean,
                    @SerializedName("finished_num") val finishedCount: Int,
                    @SerializedName("teacher_info") val teacherInfo: TeacherInfo?,
                    @SerializedName("content_list") val contents: MutableList<Content>?) {

        /**
         * Starts as true, so a null or empty contents list counts as complete; every item is
         * checked, and any score of -1 makes the result false, e.g. scores [3, -1, 0] give false.
         */
        fun isComplete(): Boolean {
            var complete = true
            contents?.let {
                if (it.isNotEmpty()){
                    for (item in it) {
                        if (item.score == -1){
                            complete = false
                        }
                    }
                }
            }
            return complete
        }
    }

    data class TeacherInfo(@SerializedName("portrait_url") val portrait: String,
                           @SerializedName("audio_url") val audio: String,
                           @SerializedName("audio_length") val audioLength:String)

    @Parcelize
    data class Content(val id: Int,
                       @SerializedName("video_id") val videoId: Int?,
                       val type: Int,
                       @SerializedName("question_count") val count: String?,
                       var score: Int,
                       var stars: Int,
                       @SerializedName("cover_url") val cover: String?,
                       @SerializedName("exam_time_length") val examTime: Int,
                       @SerializedName("finished_question_count") val rightCount: Int = -1)
        : MultiItemEntity, Parcelable {

        // Video contents (type 8) use the video card layout, everything else the item card
        override fun getItemType(): Int = if (type == 8) {
                Content.VIDEO_CARD
            } else {
                Content.ITEM_CARD
            }

        /**
         * The fields marked IgnoredOnParcel are left out of the parcel, so a copy read back from a
         * Parcel starts with all three false.
         */
        @IgnoredOnParcel
        var isAvailable: Boolean = false

        @IgnoredOnParcel
        var currentStep: Boolean = false

        @IgnoredOnParcel
        var isNeedVip : Boolean = false

        val typeString: String
            get() {
                // Codes 1 to 9 each map to a fixed label, and any other code yields an empty
                // string.
                return when (type) {
                    1 -> "听写"
                    2 -> "口算"
                    3 -> "背单词"
                    4 -> "听力"
                    5 -> "口语"
                    6 -> "练习"
                    7 -> "考试"
                    9 -> "练字"
                    8 -> "视频"
                    else -> ""
                }
            }

        /**
         * This uses the same -1 marker as isComplete: any score of 0 or more counts as done, so an
         * item scored 0 is done.
         */
        fun getDone() = score >= 0

        companion object {
            const val ITEM_CARD = 1
            const val VIDEO_CARD = 2
        }
    }
}
