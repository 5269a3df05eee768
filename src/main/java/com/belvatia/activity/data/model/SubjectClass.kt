/*
 * Holds one class entry, an id and a name, and makes it Parcelable so lists of it can be written
 * inside a SubjectUnit. The Parcel constructor reads the id and then the name, matching the order
 * writeToParcel uses.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

data class SubjectClass(
    var id:Int,
    var name:String
):Parcelable {
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeInt(id)
        dest?.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubjectClass> = object : Parcelable.Creator<SubjectClass> {
            override fun createFromParcel(source: Parcel): SubjectClass {
                return SubjectClass(source)
            }

            override fun newArray(size: Int): Array<SubjectClass?> {
                return arrayOfNulls(size)
            }
        }
    }
}
