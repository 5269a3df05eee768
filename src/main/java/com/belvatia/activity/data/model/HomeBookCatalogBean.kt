/*
 * Models a book catalog response that Gson fills: Data holds an optional book info and a list of
 * units, and each unit holds an optional list of sections. Each @SerializedName string must match
 * the JSON key, while the property beside it can be renamed freely.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class HomeBookCatalogBean(var data: Data) : BaseBean() {

    /**
     * Within this class, Unit means the nested class below, not kotlin.Unit.
     */
    data class Data(@SerializedName("sections_list") var units: List<Unit>,
                    @SerializedName("book_info") var bookInfo: BookInfo?)

    data class BookInfo(var id: Int,
                        var title: String,
                        var content: String,
                        var grade: Int,
                        var term: Int,
                        var subject: Int,
                        @SerializedName("edition_name") var edition: String,
                        var cover: String,
                        var type: Int,
                        @SerializedName("book_task") var bookTask: Int,  //0-未完成 1-完成 2-领取完成奖励
                        var curStar: Int,
                        var allStar: Int,
                        @SerializedName("time_length") var perSectionTime: Int) {

        companion object {
            /**
             * These values match the bookTask codes noted above.
             */
            const val UNFINISHED = 0
            const val FINISHED = 1
            const val RECEIVED = 2
        }
    }

    data class Unit(@SerializedName("unit_id") var unitId: Int,
                    var unit: String,
                    @SerializedName("unit_task") var unitTask: Int,
                    var sections: List<Section>?,
                    @SerializedName("section_score") var score: Int?) {

        /**
         * These give the same codes for unitTask that BookInfo gives for bookTask.
         */
        companion object {
            const val UNFINISHED = 0
            const val FINISHED = 1
            const val RECEIVED = 2
        }
    }

    data class Section(@SerializedName("section_id") var sectionId: Int,
                       @SerializedName("section_title") var sectionTitle: String,
                       @SerializedName("total_num") var totalNum: Int,
                       @SerializedName("correct_num") var correctNum: Int,
                       @SerializedName("content_num") var contentNum: Int,
                       @SerializedName("finished_content_num") var finishedContentNum: Int,
                       var score: Int,
                       var unitIndex: Int,  // Additional
                       var sectionIndex: Int, //Additional
                       var bookId: Long) //Additional


}
