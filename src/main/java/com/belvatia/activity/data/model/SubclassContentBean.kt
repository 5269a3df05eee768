/*
 * Describes one content item in a list, filled from JSON by Gson and made Parcelable by
 * @Parcelize. It implements MultiItemEntity, so a multi-type adapter picks a card layout from
 * type. It also derives a label and a score colour from its own fields. The flags declared in the
 * body are outside the constructor, so equals, copy and parceling ignore them.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.belvatia.activity.R

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SubclassContentBean(
    @SerializedName("info") val count: Int = 0,
    var question: String = "",
    val type: Int = -1,
    @SerializedName("infostr") val videoCover: String = "",
    var score: Int = -1,
    var logs: ArrayList<QLogBean>? = null,
    @SerializedName("correct_num") val correctNum: Int = -1,
    @SerializedName("use_time") val arithmeticTime: Int = 0,
    @SerializedName("test_time") val examTime: String? = null
) : MultiItemEntity, Parcelable {
    /**
     * View-type ids that getItemType returns to the adapter.
     */
    companion object {
        const val ITEM_CARD = 1
        const val VIDEO_CARD = 2
    }

    /**
     * Type 8 gives VIDEO_CARD, and every other value, including the default -1, gives ITEM_CARD.
     */
    override fun getItemType(): Int = if (type == 8) VIDEO_CARD else ITEM_CARD

    var typeString = ""
        get() {
            // The label is recomputed from type on every read, so assigning typeString does not
            // change what is returned, and codes outside 1 to 9 give an empty string.
            return when (type) {
                1 -> "听写"
                2 -> "口算"
                3 -> "背单词"
                4 -> "听力"
                5 -> "口语"
                6 -> "练习"
                7 -> "考试"
                8 -> "视频"
                9 -> "练字"
                else -> ""
            }
        }

    // Colour resource chosen from the score on first access, then cached
    var scoreColor: Int? = null
        get() {
            // The colour is computed only when nothing is cached, so a score of 75 picks
            // color_a3de83 and keeps it even if score changes later. The default score of -1 falls
            // into the first branch.
            if (field == null) {
                field = when {
                    score < 60 -> R.color.color_ff2a24
                    score < 100 -> R.color.color_a3de83
                    else -> R.color.color_56B37F
                }
            }
            return field
        }

    /**
     * These flags sit outside the constructor, so a copied or unparceled instance starts them at
     * false again.
     */
    var isNeedVip = false
    var isAvailable = false
    var currentStep = false
}
