/*
 * Gson model of the redeemable course list; @Parcelize makes the wrapper, its data and each course
 * Parcelable, so the whole result can travel in a Bundle.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * @description: 可兑换课程列表
 */
@Parcelize
data class RedemptionCourseItem(val data: Data) : BaseBean(),Parcelable {

    @Parcelize
    data class Data(
        @SerializedName("course_list")
        var courselist: List<Course>
    ):Parcelable


    /**
     * Numeric fields default to 0 in Kotlin constructor calls; grade holds a list of integers per
     * course.
     */
    @Parcelize
    data class Course(
        @SerializedName("goods_id")
        var goodsId: Int = 0,
        @SerializedName("title")
        var title: String,
        @SerializedName("grade")
        var grade: List<Int>,
        @SerializedName("course_type")
        var courseType: Int = 0,
        @SerializedName("subject")
        var subject: Int = 0
    ):Parcelable
    }
