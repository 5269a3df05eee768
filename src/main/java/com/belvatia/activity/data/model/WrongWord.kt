/*
 * A wrong vocabulary item, holding the word and its meaning.
 */
package com.belvatia.activity.data.model

data class WrongWord(
        val word: String,
        val meaning: String
) : BaseWrongItem()
