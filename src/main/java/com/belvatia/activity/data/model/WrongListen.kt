/*
 * A wrong listening item, holding its stem and translation.
 */
package com.belvatia.activity.data.model

data class WrongListen(
        val stem: String,
        val translate: String
) : BaseWrongItem()
