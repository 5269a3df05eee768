/*
 * Holds a video's URL and title plus an image URL, none nullable.
 */
package com.belvatia.activity.data.model

data class HtmlVideoBean(
        var videoUrl: String,
        var videoTitle: String,
        var imgUrl: String
)
