/*
 * Groups a named unit with its classes, mapped by Gson from "unit_name" and "class_list", and
 * parcels them for use within SubjectCatalog. The name is written first and the class list after
 * it through SubjectClass's creator, and the Parcel constructor must read them back in that same
 * order.
 */
package com.belvatia.activity.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

data class SubjectUnit(
    @SerializedName("unit_name")
    var name:String,
    @SerializedName("class_list")
    var classes:List<SubjectClass>
):Parcelable{
    constructor(source: Parcel) : this(
        source.readString(),
        source.createTypedArrayList(SubjectClass.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeString(name)
        dest?.writeTypedList(classes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubjectUnit> = object : Parcelable.Creator<SubjectUnit> {
            override fun createFromParcel(source: Parcel): SubjectUnit {
                return SubjectUnit(source)
            }

            override fun newArray(size: Int): Array<SubjectUnit?> {
                return arrayOfNulls(size)
            }
        }
    }
}
