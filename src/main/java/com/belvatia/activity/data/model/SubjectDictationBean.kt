/*
 * Gson-mapped dictation response whose Data keeps the raw write, read and term word lists and
 * exposes each one as a lazily built, cached list of DictationListBean.Word, converting entries
 * one by one through QuestionMapper.toWord.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName
import com.belvatia.activity.utils.QuestionMapper

data class SubjectDictationBean(
    var data: Data
): BaseBean() {

    data class Data(
        var title: String,
        var write: List<DictationWord>,
        var read: List<DictationWord>,
        @SerializedName("term_list") var terms: List<DictationWord>
    ) {

        /**
         * Built on first read and then cached, so later changes to write are not reflected.
         * Assigning null forces a rebuild on the next read, and every caller gets the same mutable
         * list.
         */
        var transformedWriteWords: MutableList<DictationListBean.Word>? = null
            get() {
                if (field == null) {
                    field = mutableListOf()
                    write.forEach {
                        field?.add(QuestionMapper.toWord(it))
                    }
                }
                return field
            }

        var transformedReadWords: MutableList<DictationListBean.Word>? = null
            get() {
                if (field == null) {
                    field = mutableListOf()
                    read.forEach {
                        field?.add(QuestionMapper.toWord(it))
                    }
                }
                return field
            }

        var transformedTermWords: MutableList<DictationListBean.Word>? = null
            get() {
                if (field == null) {
                    field = mutableListOf()
                    terms.forEach {
                        field?.add(QuestionMapper.toWord(it))
                    }
                }
                return field
            }

    }

}
