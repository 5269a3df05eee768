/*
 * Plain holder for a brand update's title, link, description and type.
 */
package com.belvatia.activity.data.model

data class HtmlBrandUpdateBean(
        var title: String,
        var url: String,
        var describe: String,
        var type: Int)
