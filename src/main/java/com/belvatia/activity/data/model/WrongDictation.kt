/*
 * Wrong-answer dictation item whose word Gson reads from the hanzi key.
 */
package com.belvatia.activity.data.model

import com.google.gson.annotations.SerializedName

data class WrongDictation(
    @SerializedName("hanzi")
    val word: String
) : BaseWrongItem()
