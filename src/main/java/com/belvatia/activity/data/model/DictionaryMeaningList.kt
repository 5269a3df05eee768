/*
 * Groups a looked-up word and its pinyin with its list of DictionaryMeaning entries.
 */
package com.belvatia.activity.data.model

data class DictionaryMeaningList(
        /**
         * 拼音
         */
        var pinyin: String,

        /**
         * 要查的词汇
         */
        var word: String,

        /**
         * 列表数据
         */
        var data: List<DictionaryMeaning>
)
