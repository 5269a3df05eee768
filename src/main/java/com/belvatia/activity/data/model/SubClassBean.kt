/*
 * Holds one subclass record that Gson fills from snake_case JSON keys and that is passed between
 * Android components as a Parcelable, with a lazily filled audio length and a completion check
 * over its content items.
 */
package com.belvatia.activity.data.model

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@SuppressLint("ParcelCreator")
@Parcelize
data class SubClassBean(
    @SerializedName("has_finished_class")
    var received: Boolean,
    @SerializedName("subclass_id")
    var id: Int,
    @SerializedName("is_machine_class")
    var isMachine: Boolean,
    @SerializedName("is_finished")
    var isFinished: Boolean,
    @SerializedName("user_has_evaluated")
    var hasEvaluated: Boolean,
    @SerializedName("count")
    var finishedStudents: Int,
    @SerializedName("coin_finished")
    var scholarLimit: Boolean,
    @SerializedName("has_learning_materials")
    var hasLearningResource: Boolean,
    @SerializedName("is_new")
    var isNew: Boolean,
    var index: Int,
    var image: String?,
    var title: String?,
    var time: String?,
    var mp3: String?,
    var course: CourseBean?,
    var content: List<SubclassContentBean>?,
    var score: Int? = -1,
    var isExam: Boolean = false,
    @SerializedName("mp3_length")
    private var mp3LengthValue: Int = -1
) : BaseBean(), Parcelable {

    var mp3Length: Int
        get() {
            // -1 marks an unset length, and the first read replaces it: a null or empty mp3 gives
            // 0 and any other mp3 gives 10. The value is stored, so later reads return it
            // unchanged.
            if (mp3LengthValue == -1) {
                mp3LengthValue = if (mp3.isNullOrEmpty()) 0 else 10
            }
            return mp3LengthValue
        }
        set(value) { mp3LengthValue = value }

    /**
     * True for null or empty content; otherwise false as soon as any item's score is -1.
     */
    fun isComplete(): Boolean {
        val content = this.content
        if (content == null || content.isEmpty()) {
            return true
        }

        content.forEach {
            if (it.score == -1) {
                return false
            }
        }

        return true
    }
}
