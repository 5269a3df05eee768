/*
 * Plain Gson model of one story: URL, content, two id strings, category and title.
 */
package com.belvatia.activity.data.model

data class StoryData(
    var url: String,
    var content: String,
    var id: String,
    var sid: String,
    var category: String,
    var title: String
)
