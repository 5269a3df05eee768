/*
 * Turns a JSON response about a textbook's units, sections, task progress and book details into
 * Kotlin objects, using Gson's SerializedName keys. SubjectCateBean wraps a Data payload. Data
 * holds a list of Unit entries, each with Section entries, plus BookInfo and optional catalogs.
 * Only Unit and Section are Parcelize-annotated, so only they can be put into Android Bundles and
 * Intents.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class SubjectCateBean(
        var data: Data
) : BaseBean() {
    /**
     * units and categories are nullable, so callers must null-check them before iterating.
     * taskInfo is a plain integer list, separate from the TaskInfo type below.
     */
    data class Data(
            @SerializedName("sections_list")
            var units: List<Unit>?,
            @SerializedName("task_info")
            var taskInfo: ArrayList<Int>,
            @SerializedName("book_info")
            var bookInfo: BookInfo,
            // The single-activity subject page's catalogs (get_textbook_catagroy_new).
            @SerializedName("hasVideoCata")
            var hasVideo: Boolean = false,
            @SerializedName("catagorys")
            var categories: List<SubjectCatalog>? = null
    )

    @Parcelize
    data class Unit(
            var unit: String,
            var sections: List<Section>
    ): Parcelable

    @Parcelize
    data class Section(
            @SerializedName("has_finished")
            var finished: Int,
            @SerializedName("section_id")
            var id: Int,
            @SerializedName("section_title")
            var title: String,
            @SerializedName("sub_title")
            var subTitle: String?,
            @SerializedName("has_latest_record")
            var latestRecord: Boolean,
            @SerializedName("is_recommend")
            var isRecommend: Boolean
    ): Parcelable {
        /**
         * The finished field takes one of these codes: 0 is not finished, 1 is finished without
         * the video, and 2 is finished including it.
         */
        companion object {
            const val UNFINISHED = 0
            const val FINISHED_WITHOUT_VIDEO = 1
            const val FINISHED_ALL = 2
        }
    }

    data class BookInfo(
            @SerializedName("book_id")
            var bookId: Int,
            /**
             * 书籍封面
             */
            @SerializedName("cover")
            var cover: String?,
            /**
             * 教材信息
             */
            @SerializedName("edition_name")
            var edition: String,
            /**
             * 教材标题
             */
            var title: String
    )

    data class TaskInfo(
            @SerializedName("task1")
            var taskOne: Int,
            @SerializedName("task2")
            var taskTwo: Int,
            @SerializedName("task3")
            var taskThree: Int,
            @SerializedName("task4")
            var taskFour: Int,
            @SerializedName("task5")
            var taskFive: Int
    ) {
        /**
         * Status codes for each taskN field, from 0 (not finished) through 1 (finished) to 2
         * (received).
         */
        companion object {
            const val UN_FINISH = 0
            const val FINISHED = 1
            const val RECEIVED = 2
        }
    }

}
