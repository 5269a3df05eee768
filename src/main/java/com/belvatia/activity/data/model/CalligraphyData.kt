/*
 * One calligraphy entry with its video, image, word and id, plus two mutable state flags.
 */
package com.belvatia.activity.data.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Both enable and done start false when the entry is built in Kotlin without them.
 */
@Parcelize
data class CalligraphyData(val video: String,
                           val image: String,
                           val word: String,
                           val id: Int,
                           var enable: Boolean = false,
                           var done: Boolean = false) : Parcelable {
}
