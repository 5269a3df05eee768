/*
 * Gson model whose Data payload maps the snake_case JSON keys one_star, two_star, three_star and
 * question_list onto Kotlin properties.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

data class SubjectArithmeticBean(var data: Data) : BaseBean() {
    /**
     * Parcelize generates the parcel code for these constructor properties, so every TopicBean in
     * questions must be a type it can write.
     */
    @Parcelize
    data class Data(@SerializedName("one_star") var oneStar: Int,
                    @SerializedName("two_star") var twoStar: Int,
                    @SerializedName("three_star") var threeStar: Int,
                    @SerializedName("question_list") var questions: List<SectionBean.TopicBean>) : Parcelable
}
