/*
 * Holds one record entry (subject, title, semester, score and exam flag) as a multi-type list item
 * that can also travel through a Parcel. The view type depends only on whether a score is present.
 * The Parcel constructor and writeToParcel must use the same field order. Nullable Int and Boolean
 * fields go through writeValue/readValue so nulls survive the round trip.
 */
package com.belvatia.activity.ui.record.adapter

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity

data class RecordContentWrapper(
        private var subject:Int?,
        private var title:String?,
        private var semester:String?,
        private var score: Int?,
        private val exam: Boolean?): MultiItemEntity, Parcelable {

    // 1: entry without a score, 2: entry with a score
    override fun getItemType(): Int {
        // Only null counts as having no score: null gives type 1, and 0 gives type 2.
        return if(score==null) 1 else 2
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and reordering either side
     * would shift values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readString(),
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Boolean::class.java.classLoader) as Boolean?
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(subject)
        dest.writeString(title)
        dest.writeString(semester)
        dest.writeValue(score)
        dest.writeValue(exam)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordContentWrapper> = object : Parcelable.Creator<RecordContentWrapper> {
            override fun createFromParcel(source: Parcel): RecordContentWrapper {
                return RecordContentWrapper(source)
            }

            override fun newArray(size: Int): Array<RecordContentWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }
}
