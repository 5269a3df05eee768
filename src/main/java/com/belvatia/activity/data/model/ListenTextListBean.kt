/*
 * Models a listening-text response: Data holds one BookInfo and a catalog of Units, and each Unit
 * holds Sections. Only Section is Parcelable, so it can go into a Parcel on its own.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

data class ListenTextListBean(val data: Data?) : BaseBean() {

    /**
     * Both fields are nullable, so callers must null-check them before reading book details or the
     * catalog.
     */
    data class Data(
        @SerializedName("book_info")
        val bookInfo: BookInfo?,
        val catalog: ArrayList<Unit>?
    )

    data class BookInfo(
        val id: Int,
        val title: String,
        @SerializedName("subtitle")
        val subTitle: String?,
        val grade: Int,
        val term: Int,
        val subject: Int,
        @SerializedName("edition_name")
        val edition: String,
        val cover: String,
        val type: Int
    )

    /**
     * Inside ListenTextListBean the name Unit means this nested type, not kotlin.Unit, so catalog
     * holds these Units.
     */
    data class Unit(
        @SerializedName("unit_id")
        val unitId: Int,
        val unit: String,
        val sections: ArrayList<Section>?
    ) {

        /**
         * sectionIndex and continued are var, so callers can change them after parsing.
         */
        @Parcelize
        data class Section(
            var sectionIndex: Int,
            @SerializedName("section_id")
            val id: Int,
            @SerializedName("section_title")
            val title: String,
            @SerializedName("time_length")
            val len: Int?,
            val locked: Boolean,
            val skip: Int?,
            var continued: Boolean
        ) : Parcelable
    }
}
