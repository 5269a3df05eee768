/*
 * Gson-mapped response model for the PK home screen. The Data payload carries the book list, a
 * per-task state list and the current win streak, and the companion constants name the integer
 * values stored in that task list.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

data class PkHomeBean(
        var data: Data
) : BaseBean() {
    data class Data(
            @SerializedName("pk_book_list") var books: List<PkBook>,
            @SerializedName("pk_task_info")var tasks: ArrayList<Int>,//0未完成1完成未领取2完成已领取
            @SerializedName("wining_streak") var winStreak: Int
    )

    /**
     * Parcelize generates the Parcelable implementation, so a book can be put into a Bundle or
     * Intent.
     */
    @Parcelize
    data class PkBook(
            @SerializedName("book_id") var bookId: Int,
            @SerializedName("book_name") var bookName: String,
            var cover: String
    ) : Parcelable

    companion object{
        const val UN_FINISH = 0
        const val FINISHED = 1
        const val RECEIVED = 2
    }
}
