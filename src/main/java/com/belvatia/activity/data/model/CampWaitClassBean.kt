/*
 * Wraps a waiting-class response: optional info text plus an optional mutable list of Clazz
 * entries.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class CampWaitClassBean(var data: Data) : BaseBean() {

    data class Data(
        var info: String?,
        var classes: MutableList<Clazz>?
    )

    /**
     * id is read from class_id and subTitle from course_title.
     */
    data class Clazz(
        @SerializedName("class_id") var id: Int,
        var image: String,
        var subject: Int,
        @SerializedName("course_title") var subTitle: String,
        var title: String
    )
}
