/*
 * Holds the wrong-question lists for one question type, filled by Gson with question_type mapped
 * to type, and isEmpty() tells whether the list matching that type has entries.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class WrongListData(
        @SerializedName(value = "question_type")
        var type: Int,
        var character: MutableList<WrongDictation>?,
        val listen: MutableList<WrongListen>?,
        val words: MutableList<WrongWord>?,
        val subject: MutableList<WrongSubject>?
) {

    private var isEmpty: Boolean = false

    fun setEmpty(isEmpty: Boolean) {
        this.isEmpty = isEmpty
    }

    /**
     * Checks only the list for the current type: 1 uses character, 3 words, 4 listen, 31 to 33
     * subject. A null or empty list gives true (type 32 with subject = [] returns true), and any
     * other type gives false.
     */
    fun isEmpty(): Boolean {
        if (type == 1) {
            if (character == null)
                return true
            if (character!!.isEmpty())
                return true
        }
        if (type == 4) {
            if (listen == null || listen.isEmpty())
                return true
        }
        if (type == 3) {
            if (words == null || words.isEmpty())
                return true
        }

        if (type == 31 || type == 32 || type == 33) {
            if (subject == null || subject.isEmpty())
                return true
        }
        return false
    }

}
