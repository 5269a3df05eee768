/*
 * Models a dictation response as a list of parcelable items, each pairing raw DictationWord
 * entries with score, subtype and time length, and converting those words to
 * DictationListBean.Word through QuestionMapper on first access.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.utils.QuestionMapper
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

data class HomeDictationSecondBean(var data: List<ItemList>) : BaseBean() {

    @Parcelize
    data class ItemList(
        var list: List<DictationWord>,
        var score: Int,
        @SerializedName("subtype") var subType: Int,
        @SerializedName("time_length") var timeLength: Int
    ) : Parcelable {

        /**
         * Excluded from the parcel, so an item restored from a Parcel starts at null and rebuilds
         * the list on its first read.
         */
        @IgnoredOnParcel
        var transformedWords: List<DictationListBean.Word>? = null
            get() {
                var transformedOptions = field
                // Null means not yet built; once cached, the list is returned as is, so later
                // edits to list are not reflected unless this is set back to null.
                if (transformedOptions == null) {
                    val wordList = ArrayList<DictationListBean.Word>()
                    list.forEach {
                        wordList.add(QuestionMapper.toWord(it))
                    }
                    transformedOptions = wordList
                    field = transformedOptions
                }
                return transformedOptions
            }

    }

}
