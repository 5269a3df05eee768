/*
 * Paged wrong-answer list response: Data holds a nullable WrongListData and page_num, which
 * defaults to 1 in Kotlin constructor calls.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class WrongListBean(
    var data: Data
) : BaseBean() {
    data class Data(
        var data: WrongListData?,
        @SerializedName("page_num")
        val page: Int = 1
    )
}
