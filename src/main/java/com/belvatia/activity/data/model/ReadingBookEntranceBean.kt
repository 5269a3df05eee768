/*
 * Wraps one entrance payload: an online flag and an image string.
 */
package com.belvatia.activity.data.model

data class ReadingBookEntranceBean(
    var data: Data
) : BaseBean() {
    data class Data(
        var online: Boolean,
        var image: String
    )
}
