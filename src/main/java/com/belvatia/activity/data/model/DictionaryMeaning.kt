/*
 * Pairs one dictionary meaning with its example words.
 */
package com.belvatia.activity.data.model

data class DictionaryMeaning(
        /**
         * 释义
         */
        var meaning: String,

        /**
         * 词语
         */
        var words: String
)
