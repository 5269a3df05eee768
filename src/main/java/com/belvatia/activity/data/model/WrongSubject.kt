/*
 * A wrong subject question, holding its stem text and Int subtype.
 */
package com.belvatia.activity.data.model

data class WrongSubject(
        val stem: String,
        val subtype: Int
) : BaseWrongItem()
