/*
 * EventBus payload that pairs a class id with the image of a freshly uploaded work.
 */
package com.belvatia.activity.ui.calligraphy.work

data class CalligraphyReloadNotify(
        var id: Int, var img: String
)
