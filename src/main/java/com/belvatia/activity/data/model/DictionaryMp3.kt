/*
 * Holds one pinyin string paired with its path string.
 */
package com.belvatia.activity.data.model

data class DictionaryMp3 (
    var pinyin:String,
    var path:String
)
