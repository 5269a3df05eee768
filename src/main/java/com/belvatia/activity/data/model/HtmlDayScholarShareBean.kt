/*
 * Share payload for a web page, in which only iconUrl may be null.
 */
package com.belvatia.activity.data.model

data class HtmlDayScholarShareBean(
        var type: Int,
        var title: String,
        var describe: String,
        var iconUrl: String?,
        var shareUrl: String//分享出去的url
)
