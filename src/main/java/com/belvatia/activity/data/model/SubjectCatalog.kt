/*
 * Holds one subject's textbook catalog as parsed from JSON by Gson, where the "cata" key fills
 * unitList, and lets it travel between Android components as a Parcelable. Writing and reading
 * walk the same field order, with nested units and their classes parcelled through their own
 * creators.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class SubjectCatalog(
    var grade: String,
    var term: String,
    var cover: String,
    var edition: String,
    var type: Int,
    var subject: String,
    @SerializedName("cata")
    var unitList:List<SubjectUnit>
):Parcelable{

    // Derived from the term name: 1 for the first term ("上"), otherwise 2
    var termInt : Int = 1
    get() {
        // Evaluated on each read, so the result follows any later change to term.
        return when {
            term.contains("上") -> {
                1
            }
            else -> {
                2
            }
        }
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side alone
     * shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.createTypedArrayList(SubjectUnit.CREATOR)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(grade)
        dest?.writeString(term)
        dest?.writeString(cover)
        dest?.writeString(edition)
        dest?.writeInt(type)
        dest?.writeString(subject)
        dest?.writeTypedList(unitList)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubjectCatalog> = object : Parcelable.Creator<SubjectCatalog> {
            override fun createFromParcel(source: Parcel): SubjectCatalog {
                return SubjectCatalog(source)
            }

            override fun newArray(size: Int): Array<SubjectCatalog?> {
                return arrayOfNulls(size)
            }
        }
    }
}
